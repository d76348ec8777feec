package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydato.android.R;

/** A schedule row's button that adds its session to My Schedule, or shows that it is in it. */
public class SessionAlertButton extends FrameLayout {

    private final ImageView icon;

    public SessionAlertButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // Starts as not added.
        setAdded(false);
    }

    public void setAdded(boolean added) {
        // The selected state follows added, for selectors on the background.
        setSelected(added);
        icon.setImageResource(added ? R.drawable.ic_check_encircled_filled_24 : R.drawable.ic_add_encircled_24);
    }
}

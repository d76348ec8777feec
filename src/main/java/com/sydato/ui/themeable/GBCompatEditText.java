/*
 * An AppCompat text field with two colour setters for a subclass or screen to call: the cursor
 * colour goes through CursorTint, the hint colour through the platform's hint setter.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatEditText;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBCompatEditText extends AppCompatEditText {

    public GBCompatEditText(Context context) {
        super(context);
    }

    public GBCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCursorColor(int color) {
        // Below Android 10, or with no cursor drawable, the cursor keeps its colour.
        CursorTint.apply(this, color);
    }

    public void setTextColorHint(int color) {
        setHintTextColor(color);
    }
}

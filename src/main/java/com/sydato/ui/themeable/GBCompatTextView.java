package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBCompatTextView extends AppCompatTextView {

    public GBCompatTextView(Context context) {
        super(context);
    }

    public GBCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Links take the theme's link colour; a Chameleon subclass adds the colours of its style. */
    public void applyTheme(AppTheme theme) {
        // Only links follow the theme here; the text itself keeps its colour.
        setLinkTextColor(theme.get(ThemeColor.APP_BGD_LINK));
    }

    /**
     * The hint colour under the name GBCompatEditText and GBComponentEditText also use, so callers
     * can set any of them alike.
     */
    public void setTextColorHint(int color) {
        setHintTextColor(color);
    }
}

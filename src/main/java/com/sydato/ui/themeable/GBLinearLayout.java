package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBLinearLayout extends LinearLayout {

    /**
     * Created only from layouts: there is no context-only constructor.
     */
    public GBLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

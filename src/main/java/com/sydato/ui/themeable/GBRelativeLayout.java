package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBRelativeLayout extends RelativeLayout {

    /**
     * Unlike GBLinearLayout, this one can also be built in code from just a context.
     */
    public GBRelativeLayout(Context context) {
        super(context);
    }

    public GBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

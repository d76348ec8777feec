package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.materialscroller.AlphabetScroller;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBAlphabetScroller extends AlphabetScroller {

    /**
     * Only the attribute-set constructor exists, so it can be inflated from a layout but not built
     * in code.
     */
    public GBAlphabetScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

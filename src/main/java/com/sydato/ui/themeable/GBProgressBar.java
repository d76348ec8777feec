/*
 * A platform progress bar whose four view constructors pass through unchanged; the four-argument
 * one adds defStyleRes, the style resource used when defStyleAttr supplies none.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBProgressBar extends ProgressBar {

    public GBProgressBar(Context context) {
        super(context);
    }

    public GBProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GBProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

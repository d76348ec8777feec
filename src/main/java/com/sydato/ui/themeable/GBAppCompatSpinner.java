/*
 * A plain AppCompat spinner with the three usual view constructors, each passing its arguments
 * straight to the parent; layout inflation uses the two-argument one.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBAppCompatSpinner extends AppCompatSpinner {

    public GBAppCompatSpinner(Context context) {
        super(context);
    }

    public GBAppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBAppCompatSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

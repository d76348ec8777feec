/*
 * A Material floating action button with the three usual view constructors, each handing its
 * arguments to the parent unchanged; layout inflation calls the two-argument one.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBFloatingActionButton extends FloatingActionButton {

    public GBFloatingActionButton(Context context) {
        super(context);
    }

    public GBFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * The platform Toolbar, not AppCompat's, with all four view constructors passed through unchanged;
 * that class exists only from API 21 on.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBToolbar extends Toolbar {

    public GBToolbar(Context context) {
        super(context);
    }

    public GBToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GBToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

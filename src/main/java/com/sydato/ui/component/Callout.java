package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A box that calls something out to the user, beside the screen's main content. */
public class Callout extends LinearLayout {

    /**
     * Only the two-argument constructor, so the view is built from a layout.
     */
    public Callout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

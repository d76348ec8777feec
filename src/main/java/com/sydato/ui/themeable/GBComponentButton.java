/*
 * A ComponentButton with the three usual view constructors, each passing its arguments on
 * unchanged; it adds no behaviour of its own.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import com.sydato.ui.component.ComponentButton;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBComponentButton extends ComponentButton {

    public GBComponentButton(Context context) {
        super(context);
    }

    public GBComponentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBComponentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

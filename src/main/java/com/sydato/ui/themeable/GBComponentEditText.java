/*
 * A ComponentEditText that can only be built from layout XML, with setters for the cursor and hint
 * colours.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import com.sydato.ui.component.ComponentEditText;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBComponentEditText extends ComponentEditText {

    public GBComponentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCursorColor(int color) {
        // Does nothing below Android 10 or when the field has no cursor drawable.
        CursorTint.apply(this, color);
    }

    public void setTextColorHint(int color) {
        setHintTextColor(color);
    }
}

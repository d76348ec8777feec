/*
 * A text field that returns what was typed as a plain String.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's text field. */
public class ComponentEditText extends AppCompatEditText {

    public ComponentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** What the user typed. */
    public String getTextActual() {
        // Gives an empty string, not null, when the field has no Editable.
        return getText() == null ? "" : getText().toString();
    }
}

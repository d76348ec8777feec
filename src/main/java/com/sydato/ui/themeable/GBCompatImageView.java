package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBCompatImageView extends AppCompatImageView {

    public GBCompatImageView(Context context) {
        super(context);
    }

    /**
     * The attribute-set constructor lets layouts inflate it; the context-only one is for code.
     */
    public GBCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

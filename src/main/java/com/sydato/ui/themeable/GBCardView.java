package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBCardView extends CardView {

    /**
     * Only a layout can create it: there is no context-only constructor.
     */
    public GBCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

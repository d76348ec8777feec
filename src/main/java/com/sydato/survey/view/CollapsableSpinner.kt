/*
 * Spinner built on the themeable ChameleonGBAppCompatSpinner that stores a context reference and
 * otherwise leaves its behavior to the parent class.
 */
package com.sydato.survey.view

import android.content.Context
import android.util.AttributeSet

import com.sydato.ui.themeable.ChameleonGBAppCompatSpinner

class CollapsableSpinner : ChameleonGBAppCompatSpinner {
    /**
     * Set only by the one-argument constructor; the attribute-set constructors leave it null.
     */
    internal var context: Context? = null

    constructor(context: Context) : super(context) {
        this.context = context
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)
}

package com.sydato.android.home.passphrase

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** Stands behind a translucent status bar, as tall as it, faded in once the screen is up. */
class FakeStatusBackground(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    init {
        // Starts transparent and is faded in later.
        alpha = 0f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The platform's status bar height, looked up by name; if not found the view is 0 tall.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
        // Takes the width from the parent and ignores the height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }
}

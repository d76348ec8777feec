package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** A spinner over a veil that blocks the screen while something loads. */
class ComponentProgressIndeterminateOverlay(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        // A translucent black veil: an alpha of 0x66 is 102 of 255, about 40 per cent.
        setBackgroundColor(0x66000000)
        // Clickable so touches stop here instead of reaching the views beneath.
        isClickable = true
        addView(ProgressBar(context).apply { isIndeterminate = true }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private var animateVisibilityChanges = true

    /** Whether show and hide fade the overlay in and out, or switch it at once. */
    fun setAnimateVisibilityChanges(animate: Boolean) {
        animateVisibilityChanges = animate
    }

    fun show() {
        visibility = VISIBLE
        if (animateVisibilityChanges) {
            // Starts from transparent on every show, even when the overlay is already shown.
            alpha = 0f
            animate().alpha(1f).start()
        }
    }

    fun hide() {
        if (animateVisibilityChanges) {
            // The overlay becomes GONE only when the fade ends, so the veil stays visible while it
            // fades out.
            animate().alpha(0f).withEndAction { visibility = GONE }.start()
        } else {
            visibility = GONE
        }
    }
}

package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** A spinner over a veil that blocks the screen while something loads. */
class ComponentProgressIndeterminateOverlay(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        setBackgroundColor(0x66000000)
        isClickable = true
        addView(ProgressBar(context).apply { isIndeterminate = true }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}

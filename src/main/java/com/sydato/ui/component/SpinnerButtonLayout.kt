package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A button that turns into a spinner while its action runs, and can be put back, disabled or hidden. */
class SpinnerButtonLayout(context: Context, attrs: AttributeSet?) : ComponentLoadingButton(context, attrs) {

    fun startLoading() = setLoading(true, true)

    fun reset() {
        // Undoes all of startLoading, disable and hide together.
        setLoading(false)
        isEnabled = true
        visibility = View.VISIBLE
    }

    fun disable() {
        isEnabled = false
    }

    fun hide() {
        visibility = View.GONE
    }
}

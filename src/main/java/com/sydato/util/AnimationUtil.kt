package com.sydato.util

import android.view.View

/** Small view animations. */
object AnimationUtil {

    /** Shows the view, fading it in over the duration (ms). */
    @JvmStatic
    fun fadeIn(view: View, duration: Int) {
        // Alpha goes to 0 before the view is shown, so it never flashes at full opacity for a
        // frame.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration.toLong()).start()
    }
}

package com.sydato.android.schedule.picker.ui

import android.widget.ImageView

/**
 * Applies the color to the dot badge of [DayView].
 */
internal object DayViewBadgeColorSetter : Function2<ImageView, Int, Unit> {
    /**
     * Tints the badge image; its drawable is left as it is.
     */
    override fun invoke(view: ImageView, color: Int) {
        view.setColorFilter(color)
    }
}

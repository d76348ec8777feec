package com.sydato.android.schedule.picker.ui

import android.widget.ImageView

/**
 * Applies the color to the dot badge for days with events
 */
internal object DayViewHasEventsBadgeColorSetter : Function2<ImageView, Int, Unit> {
    /**
     * Tints the badge image; its drawable is left as it is.
     */
    override fun invoke(view: ImageView, color: Int) {
        view.setColorFilter(color)
    }
}

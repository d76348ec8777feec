package com.sydato.android.schedule.picker.ui

import android.view.View

/**
 * Gets the scale of the dot badge.
 */
internal object DayViewBadgeScaleGetter : Function1<View, Float> {
    /**
     * Only X is read, so the badge is taken to scale evenly.
     */
    override fun invoke(view: View): Float = view.scaleX
}

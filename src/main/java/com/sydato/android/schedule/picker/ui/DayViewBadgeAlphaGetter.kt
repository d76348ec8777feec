package com.sydato.android.schedule.picker.ui

import android.view.View

/**
 * Gets the dot badge alpha for [DayView].
 */
internal object DayViewBadgeAlphaGetter : Function1<View, Float> {
    /**
     * The badge's alpha is the view's own, from 0 to 1.
     */
    override fun invoke(view: View): Float = view.alpha
}

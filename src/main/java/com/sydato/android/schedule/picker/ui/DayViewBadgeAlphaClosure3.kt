package com.sydato.android.schedule.picker.ui

import android.view.View

/**
 * Gets the dot badge alpha for [DayView].
 */
internal object DayViewBadgeAlphaClosure3 : Function1<View, Float> {
    override fun invoke(view: View): Float = view.alpha
}

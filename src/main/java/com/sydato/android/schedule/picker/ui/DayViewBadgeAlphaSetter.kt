package com.sydato.android.schedule.picker.ui

import android.view.View

/**
 * Applies the alpha of the dot badge.
 */
internal object DayViewBadgeAlphaSetter : Function2<View, Float, Unit> {
    /**
     * Sets the whole view's alpha, so any children fade with it.
     */
    override fun invoke(view: View, alpha: Float) {
        view.alpha = alpha
    }
}

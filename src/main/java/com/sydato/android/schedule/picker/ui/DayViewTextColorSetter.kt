package com.sydato.android.schedule.picker.ui

import android.widget.TextView

/**
 * Applies the text color to [DayView].
 */
internal object DayViewTextColorSetter : Function2<TextView, Int, Unit> {
    /**
     * One colour for every state of the text.
     */
    override fun invoke(view: TextView, color: Int) {
        view.setTextColor(color)
    }
}

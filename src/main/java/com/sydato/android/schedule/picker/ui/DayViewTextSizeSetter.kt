/*
 * Applies a text size to a TextView; the float is read as scaled pixels.
 */
package com.sydato.android.schedule.picker.ui

import android.widget.TextView

internal object DayViewTextSizeSetter : Function2<TextView, Float, Unit> {
    override fun invoke(view: TextView, textSize: Float) {
        view.textSize = textSize
    }
}

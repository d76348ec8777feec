package com.sydato.android.schedule.picker.ui

import android.widget.TextView

internal object DayViewTextSizeClosure3 : Function2<TextView, Float, Unit> {
    override fun invoke(view: TextView, textSize: Float) {
        view.textSize = textSize
    }
}

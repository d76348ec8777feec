package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A row of the picker: a week's days. */
class WeekView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Only DayView children count, in layout order.
     */
    val dayViews: List<DayView>
        get() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<DayView>()
}

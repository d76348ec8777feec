/*
 * Abstract page of a date picker built from WeekView rows; after inflation it gathers every
 * DayView from its direct WeekView children into one flat list, in child order. setSelectedDate
 * then gives each day view a mode (selected, current date, not selected or disabled) and passes
 * along its has-events flag. Subclasses decide which dates fill the page and when a date needs a
 * page change.
 */
package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.sydato.android.schedule.picker.ui.DayView.Mode.DISABLED
import com.sydato.android.schedule.picker.ui.DayView.Mode.NOT_SELECTED
import com.sydato.android.schedule.picker.ui.DayView.Mode.NOT_SELECTED_CURRENT_DATE
import com.sydato.android.schedule.picker.ui.DayView.Mode.SELECTED
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable

import org.joda.time.LocalDate

abstract class TimePageView : LinearLayout, AppThemeThemeable {
    /**
     * Null until onFinishInflate runs, so setSelectedDate throws if called earlier.
     */
    protected var dayViews: MutableList<DayView>? = null

    abstract fun getPageChangeNeeded(date: LocalDate): Boolean

    abstract fun setDate(
        selectedDate: LocalDate, enabledDates: List<LocalDate>,
        hasEventsForDates: List<LocalDate>, todaysDate: LocalDate?
    )

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun applyTheme(theme: AppTheme) {
        this.setBackgroundColor(theme[ThemeColor.PICKER_BGD])
    }

    protected fun isEnabled(date: LocalDate?, enableDates: List<LocalDate>): Boolean {
        // A null date is never enabled; contains scans the whole list.
        return date != null && enableDates.contains(date)
    }

    protected fun isToday(date: LocalDate): Boolean {
        // Uses the current date in the default time zone.
        return date == LocalDate.now()
    }

    @Override
    override fun onFinishInflate() {
        super.onFinishInflate()

        dayViews = ArrayList()
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is WeekView) {
                dayViews!!.addAll(view.dayViews);
            }
        }
    }

    open fun setSelectedDate(selectedDate: LocalDate, animate: Boolean) {
        // Branch order matters: cells without a date are NOT_SELECTED rather than DISABLED, the
        // selected date wins even if it is not enabled, and only enabled dates can be marked as
        // today.
        dayViews!!.forEach { dayView ->
            val mode = when {
                dayView.localDate == null -> NOT_SELECTED
                dayView.localDate == selectedDate -> SELECTED
                dayView.isEnabledDate -> when (isToday(dayView.localDate!!)) {
                    true -> NOT_SELECTED_CURRENT_DATE
                    else -> NOT_SELECTED
                }
                else -> DISABLED
            }
            dayView.setSelectedState(mode, dayView.dateHasEvents, animate)
        }
    }
}

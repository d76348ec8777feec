/*
 * Fills a week page's day views with consecutive dates that start at startDate itself, with no
 * alignment to a locale week start, and gives each view a mode. getPageChangeNeeded always returns
 * false.
 */
package com.sydato.android.schedule.picker.ui.week

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.schedule.picker.ui.DayView
import com.sydato.android.schedule.picker.ui.TimePageView

import java.text.SimpleDateFormat
import java.util.TimeZone

import org.joda.time.LocalDate

class WeekPageView : TimePageView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    constructor(context: Context) : super(context) {
    }

    override fun setDate(startDate: LocalDate, enableDates: List<LocalDate>, allDates: List<LocalDate>, date: LocalDate?) {

        val sdf: SimpleDateFormat = SimpleDateFormat("EEE", getContext().getResources().getConfiguration().locale)
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        var itDate = startDate
        for (i in 0 until dayViews!!.size) {
            val dayView = dayViews!!.get(i)
            // Unlike the month page there is no out-of-month mode. SELECTED takes precedence,
            // dates outside the first and last of allDates are DISABLED, and today is marked only
            // when neither applies.
            val dayViewMode = if (itDate == date) DayView.Mode.SELECTED
                else if (itDate.compareTo(allDates.first()) < 0 || itDate.compareTo(allDates.last()) > 0) DayView.Mode.DISABLED
                else if (isToday(itDate)) DayView.Mode.NOT_SELECTED_CURRENT_DATE
                else DayView.Mode.NOT_SELECTED
            dayView.setDate(itDate, dayViewMode, isEnabled(itDate, enableDates))

            itDate = itDate.plusDays(1)
        }
    }

    /**
     * Any date counts as belonging to this page, so selection never asks for a page change here.
     */
    override fun getPageChangeNeeded(date: LocalDate): Boolean = false

}

/*
 * Fills one month page's grid of day views. setDate walks consecutive dates from the start of the
 * week that contains startDate, gives each view a mode, hides the last seven views for five-week
 * months and regroups the views into rows of seven. setSelectedDate recomputes the modes from the
 * dates already held by the views, and setOpacity fades rows by their distance from a chosen row,
 * so both depend on setDate having run first.
 */
package com.sydato.android.schedule.picker.ui.month

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.os.LocaleListCompat

import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.DayView
import com.sydato.android.schedule.picker.ui.TimePageView

import java.text.SimpleDateFormat
import java.util.TimeZone

import kotlin.math.max

import org.joda.time.LocalDate

class MonthPageView: TimePageView {

    /**
     * Defines the page's month, which the mode checks and getPageChangeNeeded compare against.
     */
    private lateinit var startDate: LocalDate

    var isFiveWeekMonth = true

    private val arrayOfWeeks = ArrayList<List<DayView>>()

    private val rangeCalculator: RangeCalculator

    /**
     * Only first() and last() of this list are used, as the lower and upper bounds of usable
     * dates; an empty list makes first() throw.
     */
    private lateinit var allDates: List<LocalDate>
    private lateinit var enableDates: List<LocalDate>

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        rangeCalculator = RangeCalculator(LocaleListCompat.getDefault()[0])
    }

    constructor(context: Context) : super(context) {
        rangeCalculator = RangeCalculator(LocaleListCompat.getDefault()[0])
    }

    override fun setDate(startDate: LocalDate, enableDates: List<LocalDate>, allDates: List<LocalDate>, date: LocalDate?) {
        this.startDate = startDate
        this.allDates = allDates
        this.enableDates = enableDates

        // Position of startDate in the locale's week, counted from 1; a value of 3 moves the
        // walk's start back two days.
        val localizeDayOfWeek = rangeCalculator.localizeDayOfWeek(startDate)

        // first day of the week containing startDate
        var itDate = startDate
            .minusDays(localizeDayOfWeek - 1);

        val sdf: SimpleDateFormat = SimpleDateFormat("EEE", LocaleListCompat.getDefault()[0])
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        for (i in 0 until dayViews!!.size) {
            val dayView = dayViews!!.get(i)
            // SELECTED is tested first and only for dates in startDate's month. Dates outside the
            // bounds of allDates then become DISABLED before the out-of-month check, so overflow
            // days from adjacent months can also be DISABLED.
            val dayViewMode = if (itDate == date && itDate.getMonthOfYear() == startDate.getMonthOfYear()) DayView.Mode.SELECTED
            else if (itDate.compareTo(allDates.first()) < 0 || itDate.compareTo(allDates.last()) > 0) DayView.Mode.DISABLED
            else if (itDate.getMonthOfYear() != startDate.getMonthOfYear()) DayView.Mode.NOT_SELECTED_OUT_OF_RANGE
            else if (isToday(itDate)) DayView.Mode.NOT_SELECTED_CURRENT_DATE
            else DayView.Mode.NOT_SELECTED
            dayView.setDate(itDate, dayViewMode, isEnabled(itDate, enableDates))

            itDate = itDate.plusDays(1)
        }

        // Counted from the first to the last day of startDate's month, not from the grid; any
        // other count keeps the last row visible.
        isFiveWeekMonth = rangeCalculator.weeksSpanned(startDate.dayOfMonth().withMinimumValue(), startDate.dayOfMonth().withMaximumValue()) == 5

        // hide the last week row for five-week months
        for (i in 1..7) {
            dayViews!!.get(dayViews!!.size - i).visibility = if (isFiveWeekMonth) View.GONE else View.VISIBLE
        }

        // Hidden views are still grouped, so the hidden last row stays in arrayOfWeeks, and a
        // trailing group of fewer than seven is dropped.
        arrayOfWeeks.clear()



        var daysOfWeek = ArrayList<DayView>()
        for (i in 0 until dayViews!!.size) {
            daysOfWeek.add(dayViews!!.get(i))
            if (i % 7 == 6) {
                arrayOfWeeks.add(daysOfWeek)
                daysOfWeek = ArrayList()
            }
        }
    }

    override fun getPageChangeNeeded(date: LocalDate): Boolean =
        date.monthOfYear != startDate.monthOfYear

    override fun setSelectedDate(selectedDate: LocalDate, isAnimated: Boolean) {
        for (i in 0 until dayViews!!.size) {
            val dayView = dayViews!!.get(i)
            val localDate = dayView.localDate
            // Works from each view's stored date, so a view that never received a date falls back
            // to NOT_SELECTED.
            val dayViewMode = if (localDate == null) DayView.Mode.NOT_SELECTED
            else if (localDate == selectedDate && localDate.getMonthOfYear() == startDate.getMonthOfYear()) DayView.Mode.SELECTED
            else if (localDate.compareTo(allDates.first()) < 0 || localDate.compareTo(allDates.last()) > 0) DayView.Mode.DISABLED
            else if (localDate.getMonthOfYear() != startDate.getMonthOfYear()) DayView.Mode.NOT_SELECTED_OUT_OF_RANGE
            else if (isToday(localDate)) DayView.Mode.NOT_SELECTED_CURRENT_DATE
            else DayView.Mode.NOT_SELECTED

            dayView.setSelectedState(dayViewMode, isEnabled(localDate, enableDates), isAnimated)
        }
    }

    /**
     * Example with six rows, row 2 and opacity 0.5: distance is 3 and the divisor is 5.25, so rows
     * at distance 1 get about 0.405 and the row at distance 3 gets about 0.214.
     */
    fun setOpacity(opacity: Float, row: Int) {
        val lastRowIdx = arrayOfWeeks.size - 1
        // distance to farthest row (top or bottom)
        val distance = max(row, lastRowIdx - row)

        for (i in 1..distance) {
            val rowAlpha = max(0f, opacity - (1 - opacity) * i / (distance * 1.75f))

            if (row + i <= lastRowIdx) {
                setRowOpacity(rowAlpha, arrayOfWeeks[row + i])
            }

            if (row - i >= 0) {
                setRowOpacity(rowAlpha, arrayOfWeeks[row - i])
            }
        }

        // The chosen row is always fully opaque; with a single row the loop above runs zero times.
        setRowOpacity(1f, arrayOfWeeks[row])
    }

    private fun setRowOpacity(opacity: Float, dayViews: List<DayView>) {
        for (dayView in dayViews) {
            dayView.setAlpha(opacity)
        }
    }

}

/*
 * Pages through calendar months, one page per month, from the month of firstDate to the month of
 * the last entry in allDates. Each page is inflated from the month layout and tagged with its
 * position, and the base adapter seeds it with the first day of its month. Selecting a page posts
 * an event with that month's first-to-last-day range.
 */
package com.sydato.android.schedule.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sydato.android.R
import com.sydato.android.schedule.event.MonthPickerSwipedEvent
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.TimePageView
import com.sydato.android.schedule.picker.util.LocalDateRange
import org.joda.time.LocalDate
import org.joda.time.Months
import java.util.Locale

class MonthPagerAdapter(context: Context, firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>)
    : com.sydato.android.schedule.picker.adapter.TimePagerAdapter(context, firstDate, enabledDates, allDates) {

    /**
     * allDates must not be empty, because last() throws otherwise; for example, firstDate Jan 15
     * and a last date of Mar 3 give months between Jan 1 and Mar 31 = 2, plus 1 = 3 pages.
     */
    override fun calculateCount(): Int {
        return RangeCalculator(Locale.US).monthsSpanned(firstDate, allDates.last())
    }

    override fun createBaseView(container: ViewGroup, position: Int): TimePageView {
        val baseView = LayoutInflater.from(context).inflate(R.layout.schedule_view_picker_month, container, false) as TimePageView
        baseView.tag = position.toString()
        return baseView
    }

    override fun getDateRange(position: Int): LocalDateRange {
        val startDate = firstDate.plusMonths(position).dayOfMonth()

        return LocalDateRange(
                startDate.withMinimumValue().toDateTimeAtStartOfDay().toLocalDate(),
                startDate.withMaximumValue().toDateTimeAtStartOfDay().toLocalDate()
        )
    }

    override fun getFirstDate(position: Int): LocalDate {
        return firstDate.plusMonths(position).dayOfMonth().withMinimumValue()
    }

    override fun getPositionForDate(date: LocalDate): Int {
        // Both dates are moved to the first of their month so only the month difference counts;
        // the result is not clamped, so a date before firstDate's month gives a negative position.
        return Months.monthsBetween(firstDate.dayOfMonth().withMinimumValue(), date.dayOfMonth().withMinimumValue()).months
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        MonthPickerSwipedEvent(getDateRange(position)).post()
    }
}

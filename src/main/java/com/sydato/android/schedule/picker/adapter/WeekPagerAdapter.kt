/*
 * Pages through consecutive 7-day spans, where page n starts n weeks after firstDate. The page
 * count comes from weeksSpanned under US locale rules, and a date is mapped back to a page index
 * that is clamped to the valid pages. Selecting a page posts an event carrying that page's
 * seven-day range.
 */
package com.sydato.android.schedule.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sydato.android.R
import com.sydato.android.schedule.event.WeekPickerSwipedEvent
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.TimePageView
import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.util.DateUtil
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate
import java.util.Locale

class WeekPagerAdapter
    (context: Context, firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>)
    : TimePagerAdapter(context, firstDate, enabledDates, allDates) {

    // The range runs from firstDate plus position weeks to six days later, so a Wednesday
    // firstDate at position 1 yields the following Wednesday through Tuesday.
    override fun getDateRange(position: Int): LocalDateRange {
        val startDate = firstDate.plusWeeks(position).let { it.withDayOfWeek(it.dayOfWeek) }.toDateTimeAtStartOfDay().toLocalDate()
        return LocalDateRange(
                startDate,
                startDate.plusDays(6).toDateTimeAtStartOfDay().toLocalDate()
        )
    }

    override fun calculateCount(): Int {
        // With Locale.US, weeks are numbered from Sunday; for example, a span from a Wednesday to
        // the next Tuesday has 6 days, with start day 4 and end day 3, so it counts as 2 pages.
        return RangeCalculator(Locale.US).weeksSpanned(firstDate, allDates.last())
    }

    override fun createBaseView(container: ViewGroup, position: Int): TimePageView {
        return LayoutInflater.from(container.context).inflate(R.layout.schedule_view_picker_week, container, false) as TimePageView
    }

    override fun getFirstDate(position: Int): LocalDate {
        return firstDate.plusWeeks(position)
    }

    override fun getPositionForDate(date: LocalDate): Int {
        val index = (DateUtil.getDateRange(DateUtil.localDateToGMTCalendar(firstDate), DateUtil.localDateToGMTCalendar(date)) - 1) / DateTimeConstants.DAYS_PER_WEEK

        // The day-based index is clamped to 0..count-1, so dates before firstDate land on the
        // first page and dates past the last page land on the last.
        return Math.max(0, Math.min(count - 1, index))
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        WeekPickerSwipedEvent(getDateRange(position)).post()
    }
}

package com.sydato.android.schedule.picker

import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Months
import java.util.Calendar
import java.util.Locale

class RangeCalculator(val locale: Locale) {

    companion object {
        /**
         * Converts Calendar's first day of week (Sunday = 1) to ISO numbering as Joda uses it
         * (Monday = 1, Sunday = 7), e.g. Calendar.MONDAY (2) gives 1 and Calendar.SUNDAY gives 7.
         */
        fun getWeekStartForLocale(locale: Locale): Int {
            Calendar.getInstance(locale).run {
                firstDayOfWeek.let {
                    return if (it == Calendar.SUNDAY) Calendar.SATURDAY else it - Calendar.SUNDAY
                }
            }
        }

        /**
         * Kotlin's % keeps the dividend's sign: a Monday start gives -7 % -7 = 0, a Sunday start
         * gives -1 % -7 = -1.
         */
        fun getWeekOffsetForLocale(locale: Locale): Int {
            // Number of days the locale's week starts before Monday, as zero or a negative value
            return (getWeekStartForLocale(locale) - 8) % -7
        }

        fun shouldSubtractOneWeek(locale: Locale): Boolean = getWeekOffsetForLocale(locale) < 0
    }

    /**
     * Position 1..7 within the locale's week; with a Sunday start, Sunday (7 + 1 = 8, rem 1)
     * becomes 1 and Saturday (6 + 1 = 7, rem 0) becomes 7.
     */
    fun localizeDayOfWeek(date: LocalDate) = (date.dayOfWeek - getWeekOffsetForLocale(locale)).rem(7).let {
        if (it == 0) 7 else it
    }

    /**
     * Returns the number of months spanned by this date range, counting partial months
     */
    fun monthsSpanned(startDate: LocalDate, endDate: LocalDate): Int {
        // Snapping to the first and last day counts partial months; e.g. Jan 15 to Mar 3 compares
        // Jan 1 with Mar 31, giving 2 whole months, plus 1 = 3.
        return Months.monthsBetween(startDate.dayOfMonth().withMinimumValue(), endDate.dayOfMonth().withMaximumValue()).months + 1
    }

    /**
     * Returns the number of weeks spanned by this date range, counting partial weeks
     */
    fun weeksSpanned(startDate: LocalDate, endDate: LocalDate): Int {
        when {
            startDate.isAfter(endDate) -> throw IllegalArgumentException("Start date ($startDate) is after end date ($endDate)!")
            startDate == endDate -> return 1
        }

        val daysSpanned = Days.daysBetween(startDate, endDate).days

        val startDay = localizeDayOfWeek(startDate)
        val endDay = localizeDayOfWeek(endDate)

        return when {
            // 8 - startDay is the days left in the first week; e.g. startDay 4 and 10 days gives
            // (10 - 4) / 7 = 0, plus the first and last weeks = 2.
            daysSpanned >= 8 -> ((daysSpanned - (8 - startDay)) / 7) + 1 + 1
            // Under 8 days the range crosses a week boundary only when the end weekday is not
            // after the start weekday, e.g. Friday to Tuesday.
            startDay >= endDay -> 2
            else -> 1
        }
    }
}

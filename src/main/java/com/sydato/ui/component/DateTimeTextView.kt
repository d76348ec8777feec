/*
 * Shows a date as text relative to the current time. The presenter takes a Joda Period between now
 * and the date and picks the largest unit with a nonzero count. getRelativeTimeSpanString maps
 * that unit to "just now", Android's relative span string, or a localized date. setDate and
 * setDateTime are the entry points, and a null date gives empty text.
 */
package com.sydato.ui.component

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import com.sydato.ui.R
import com.sydato.ui.themeable.ChameleonGBCompatTextView
import com.sydato.util.DateUtil
import java.util.Calendar
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Period

/**
 * Text view that provides date formatting logic to display the
 * largest relevant time unit
 */

class DateTimeTextView(context: Context, attrs: AttributeSet)
        : ChameleonGBCompatTextView(context, attrs) {
    var presenter: DateTimeTextViewPresenter = DateTimeTextViewPresenter(this)

    enum class TimeUnitEnum {
        MS, SEC, MIN, HOUR, DAY, WEEK, MONTH, YEAR
    }

    class TimeUnit(val type: TimeUnitEnum, val value: Int)

    class DateTimeTextViewPresenter(val view: DateTimeTextView) {

        fun getLargestTimeUnit(date: Date): TimeUnitEnum {
            val future = date
            val intervalDate = Date()
            val period = Period(intervalDate.time, future.time)

            val dateMap = arrayOf(
                    TimeUnit(TimeUnitEnum.MS, period.millis),
                    TimeUnit(TimeUnitEnum.SEC, period.seconds),
                    TimeUnit(TimeUnitEnum.MIN, period.minutes),
                    TimeUnit(TimeUnitEnum.HOUR, period.hours),
                    TimeUnit(TimeUnitEnum.DAY, period.days),
                    TimeUnit(TimeUnitEnum.WEEK, period.weeks),
                    TimeUnit(TimeUnitEnum.MONTH, period.months),
                    TimeUnit(TimeUnitEnum.YEAR, period.years)
            )

            // The array runs from the smallest unit to the largest, and the loop keeps the last
            // nonzero entry, so the largest unit wins. For example, 10 days ago becomes -1 week
            // and -3 days, which gives WEEK. Negative counts are nonzero, so past and future dates
            // both work. If every count is zero the result is MS.
            var returnLargestUnit: TimeUnit = dateMap[0]
            for (i in dateMap.indices) {
                if (dateMap[i].value == 0) continue
                returnLargestUnit = dateMap[i]
            }
            return returnLargestUnit.type
        }
    }

    private fun getLargestTimeUnit(date: Date): TimeUnitEnum {
        return presenter.getLargestTimeUnit(date)
    }

    private fun getFormattedDateTime(date: Date, minResolution: Long): String {
        return DateUtils.getRelativeTimeSpanString(
                date.time,
                System.currentTimeMillis(),
                minResolution
        ).toString()
    }

    private fun getRelativeTimeSpanString(date: Date?): String {
        context?.let {
            date?.let {
                val now = Calendar.getInstance()
                now.time = date

                val langSpec = now.time

                when (getLargestTimeUnit(langSpec)) {
                    TimeUnitEnum.MS -> return context.getString(R.string.JUST_NOW)
                    // A date a few seconds in the future reads as just now. A date a few seconds
                    // in the past gets the relative span string.
                    TimeUnitEnum.SEC -> return if (System.currentTimeMillis() - date.time < 0) {
                        context.getString(R.string.JUST_NOW)
                    } else {
                        getFormattedDateTime(date, 0)
                    }
                    TimeUnitEnum.MIN,
                    TimeUnitEnum.HOUR,
                    TimeUnitEnum.DAY -> return getFormattedDateTime(date, 0)
                    // With a week minimum resolution, the span is given in whole weeks.
                    TimeUnitEnum.WEEK -> return getFormattedDateTime(date, DateUtils.WEEK_IN_MILLIS)
                    TimeUnitEnum.MONTH -> return DateUtil.getLocalizedDateString(context, date, false)
                    TimeUnitEnum.YEAR -> return DateUtil.getLocalizedDateString(context, date)
                }
            }
        }
        // Reached only when date is null, because every branch above returns.
        return ""
    }

    fun setDateTime(dateTime: DateTime) {
        text = getRelativeTimeSpanString(dateTime.toDate())
    }

    fun setDate(date: Date?) {
        text = getRelativeTimeSpanString(date)
    }
}

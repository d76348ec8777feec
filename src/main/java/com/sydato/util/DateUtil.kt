package com.sydato.util

import android.content.Context
import android.text.format.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

object DateUtil {

    /** The Builder back end's timestamps: ISO 8601 in UTC, e.g. 2026-05-04T09:30:00.000Z. */
    private val BUILDER_TIME: DateTimeFormatter = ISODateTimeFormat.dateTime().withZoneUTC()

    /**
     * Printed in UTC whatever zone the DateTime carries.
     */
    @JvmStatic
    fun dateTimeToBuilderTimeString(dateTime: DateTime): String = BUILDER_TIME.print(dateTime)

    /** A local "yyyy-MM-ddTHH:mm:ss" time, in the given zone. */
    @JvmStatic
    fun iso8601WithT_ToDate(localTime: String?, timeZone: TimeZone): Date? =
        localTime?.let { LocalDateTime.parse(it).toDateTime(DateTimeZone.forTimeZone(timeZone)).toDate() }

    /**
     * Any offset is accepted and then converted: T11:30:00+02:00 gives 09:30 in UTC.
     */
    @JvmStatic
    fun builderTimeStringToDateTime(time: String): DateTime =
        ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(time).withZone(DateTimeZone.UTC)

    /** The date as the device's locale writes it, with the year unless [withYear] is false. */
    @JvmStatic
    @JvmOverloads
    fun getLocalizedDateString(context: Context, date: Date, withYear: Boolean = true): String =
        DateUtils.formatDateTime(context, date.time,
            DateUtils.FORMAT_SHOW_DATE or if (withYear) DateUtils.FORMAT_SHOW_YEAR else DateUtils.FORMAT_NO_YEAR)

    /** When a guide starts, in its own zone: "May 4, 2026". */
    @JvmStatic
    fun formatStartDate(dateTime: DateTime): String = DateTimeFormat.mediumDate().print(dateTime)

    /** Midnight GMT of the date. */
    @JvmStatic
    fun localDateToGMTCalendar(date: LocalDate): Calendar =
        Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply {
            // clear() drops the time of day taken from now, leaving exactly midnight; Calendar
            // months count from 0 and Joda's from 1.
            clear()
            set(date.year, date.monthOfYear - 1, date.dayOfMonth)
        }

    /** How many days from start to end, both counted. */
    @JvmStatic
    fun getDateRange(start: Calendar, end: Calendar): Int =
        TimeUnit.MILLISECONDS.toDays(end.timeInMillis - start.timeInMillis).toInt() + 1

    /**
     * "Today" is judged in the device's default time zone.
     */
    @JvmStatic
    fun isToday(date: Date): Boolean = DateUtils.isToday(date.time)

    /** The time of day as the device's locale writes it ("9:30 AM" or "09:30"). */
    @JvmStatic
    fun getLocalizedTimeString(context: Context, date: Date?): String =
        date?.let { android.text.format.DateFormat.getTimeFormat(context).format(it) } ?: ""

    /**
     * Compares calendar days in the default zone; a null b is never the same day.
     */
    @JvmStatic
    fun isSameDay(a: Date, b: Date?): Boolean = b != null && LocalDate.fromDateFields(a) == LocalDate.fromDateFields(b)
}

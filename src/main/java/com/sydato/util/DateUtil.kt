package com.sydato.util

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

object DateUtil {

    /** The Builder back end's timestamps: ISO 8601 in UTC, e.g. 2026-05-04T09:30:00.000Z. */
    private val BUILDER_TIME: DateTimeFormatter = ISODateTimeFormat.dateTime().withZoneUTC()

    @JvmStatic
    fun dateTimeToBuilderTimeString(dateTime: DateTime): String = BUILDER_TIME.print(dateTime)

    @JvmStatic
    fun builderTimeStringToDateTime(time: String): DateTime =
        ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(time).withZone(DateTimeZone.UTC)
}

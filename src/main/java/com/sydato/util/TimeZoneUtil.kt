/*
 * Keeps a LocalDateTime's wall-clock fields and pins them to a zone, so the resulting instant
 * depends on that zone.
 */
package com.sydato.util

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime

object TimeZoneUtil {

  /**
   * Adds a timezone to a LocalDateTime to return a DateTime
   */
  @JvmStatic
  fun addTimeZoneToDateTime(localDateTime: LocalDateTime, timeZone: DateTimeZone): DateTime {
    // Wall times inside a daylight-saving gap of timeZone make Joda throw here.
    return DateTime(
        localDateTime.year().get(),
        localDateTime.monthOfYear().get(),
        localDateTime.dayOfMonth().get(),
        localDateTime.hourOfDay().get(),
        localDateTime.minuteOfHour().get(),
        localDateTime.secondOfMinute().get(),
        localDateTime.millisOfSecond().get(),
        timeZone)
  }
}

/*
 * Holds an inclusive pair of dates, so a date equal to start or end counts as contained.
 */
package com.sydato.android.schedule.picker.util

import org.joda.time.LocalDate

data class LocalDateRange(val start: LocalDate, val end: LocalDate) {
    fun contains(date: LocalDate): Boolean = (start.isEqual(date) || start.isBefore(date)) && (end.isEqual(date) || end.isAfter(date))
}

package com.sydato.android.util

import com.sydato.android.model.ScheduleRowData
import org.joda.time.DateTimeZone
import java.util.Date

/** Where "now" falls in a day's rows: the first one still going on or to come, -1 when all are over. */
class NowPositionCalculator(private val rows: List<ScheduleRowData>, private val dateTimeZone: DateTimeZone) {

    fun calculate(): Int {
        val now = Date()
        // All-day rows never count. A row without an end date uses its start, and a row ending
        // exactly now still counts.
        return rows.indexOfFirst { !it.allDay && !(it.endDate ?: it.startDate).before(now) }
    }
}

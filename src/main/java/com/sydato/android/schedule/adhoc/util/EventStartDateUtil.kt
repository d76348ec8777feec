/*
 * Picks a default start time for a new session: midnight of the guide's first date with sessions
 * if that date lies after now, otherwise midnight today, plus the current hour rounded up. The
 * dates come from DatesWithEventsQuery over the guide's event DAO and the app session's schedule
 * item DAO, in the guide's time zone.
 */
package com.sydato.android.schedule.adhoc.util

import android.content.Context

import com.sydato.android.schedule.fragment.ScheduleFragment
import com.sydato.android.schedule.util.DatesWithEventsQuery
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.guideset.guide.Guide

import org.joda.time.LocalDateTime

class EventStartDateUtil {
    companion object {
        fun getSessionStartDateBasedOnEventStartDate(context: Context, guide: Guide): LocalDateTime {
            val nowTime = LocalDateTime()
            var sessionStartDate: LocalDateTime?
            val db = guide.getDatabase(context)
            val daoSession = db.session
            val guideEvenDao = daoSession.guideEventDao
            val appSession = GuidebookDatabase(context).newAppSession()
            val myScheduleDao = appSession.myScheduleItemDao
            val activeDates = DatesWithEventsQuery(
                    context,
                    guide.guideId,
                    ScheduleFragment.HOUR_OFFSET.toLong(), *longArrayOf())
                    .getAllDatesWithTracks(guideEvenDao, myScheduleDao, guide.guideId, false, guide.summary.dateTimeZone)

            val firstDateWithSessions = activeDates?.firstOrNull()
            val firstDateWithSessionsDate = firstDateWithSessions?.toDate()

            // Rounds the current hour up by minutes only: at 14:00 this is 14, at 14:05 it is 15,
            // and at 23:30 it is 24, which plusHours carries into the next day.
            val currentTimeInfo = when (nowTime.minuteOfHour > 0) {
                true -> nowTime.hourOfDay + 1
                false -> nowTime.hourOfDay
            }

            // When there are no active dates, or the first one is not later than the current time,
            // the else branch starts from today instead.
            if (firstDateWithSessionsDate != null && firstDateWithSessionsDate.after(nowTime.toDate())) {
                sessionStartDate = LocalDateTime(firstDateWithSessionsDate)
                        .withHourOfDay(0)
                        .withMinuteOfHour(0)
                        .withSecondOfMinute(0)
                        .withMillisOfSecond(0)
                        .plusHours(currentTimeInfo)
            } else {
                sessionStartDate = nowTime
                        .withHourOfDay(0)
                        .withMinuteOfHour(0)
                        .withSecondOfMinute(0)
                        .withMillisOfSecond(0)
                        .plusHours(currentTimeInfo)
            }
            return sessionStartDate
        }
    }
}

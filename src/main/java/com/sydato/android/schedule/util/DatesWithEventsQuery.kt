package com.sydato.android.schedule.util

import android.content.Context
import com.sydato.persistence.AdHocScheduleItemDao
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MeetingInvitationDao
import com.sydato.persistence.MyScheduleItemDao
import com.sydato.persistence.guide.DaoSession
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideEventDao
import com.sydato.persistence.guide.GuideScheduleTrackLookupDao
import com.sydato.persistence.util.GlobalsUtil
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.format.ISODateTimeFormat
import java.util.TreeSet

/**
 * The days of a guide's schedule that have something on: sessions (of the given tracks, when any), the user's
 * My Schedule and meetings. A day runs from midnight to [hourOffset] the next morning, so a late-night session
 * counts on the day before.
 */
class DatesWithEventsQuery(
    private val context: Context,
    private val guideId: Int,
    private val hourOffset: Long,
    private val tracks: List<Long>
) {

    constructor(context: Context, guideId: Int, hourOffset: Long, vararg tracks: Long) :
        this(context, guideId, hourOffset, tracks.toList())

    /**
     * With an hourOffset of 4, a session starting at 02:30 counts on the day before, and one
     * starting at 04:00 on its own day.
     */
    private fun dayOf(start: LocalDateTime): LocalDate = start.minusHours(hourOffset.toInt()).toLocalDate()

    private fun sessions(eventDao: GuideEventDao): List<GuideEvent> {
        val sessions = eventDao.queryBuilder().where(GuideEventDao.Properties.GuideId.eq(guideId)).list()
        // No tracks means every session of the guide. Otherwise only sessions that have a lookup
        // row for one of the tracks are kept.
        if (tracks.isEmpty()) {
            return sessions
        }
        val lookups = (eventDao.session as DaoSession).guideScheduleTrackLookupDao.queryBuilder()
            .where(GuideScheduleTrackLookupDao.Properties.ScheduleId.`in`(tracks)).list()
        // The ids are a set, so a session in several of the tracks is kept once.
        val inTracks = lookups.map { it.eventId }.toSet()
        return sessions.filter { it.id in inTracks }
    }

    /** The days with sessions of the tracks, and the user's meetings when [withMeetings]. */
    fun getAllDatesWithTracks(eventDao: GuideEventDao, myScheduleDao: MyScheduleItemDao, guideId: Int,
                              withMeetings: Boolean, zone: DateTimeZone?): Set<LocalDate> {
        // A TreeSet keeps the days sorted and each day once. Sessions with no local start time
        // give no day.
        val dates = TreeSet(sessions(eventDao).mapNotNull { it.localStartTime?.let(::dayOf) })
        if (withMeetings) {
            dates.addAll(meetingDates(guideId, zone))
        }
        return dates
    }

    /** The days with sessions in the user's My Schedule, and the user's meetings when [withMeetings]. */
    fun getAttending(eventDao: GuideEventDao, myScheduleDao: MyScheduleItemDao, guideId: Int,
                     withMeetings: Boolean, zone: DateTimeZone?): Set<LocalDate> {
        // My Schedule stores event ids as strings, and ids that aren't numbers are dropped.
        val mine = myScheduleDao.queryBuilder().where(MyScheduleItemDao.Properties.GuideId.eq(guideId)).list()
            .mapNotNull { it.eventIdString?.toLongOrNull() }.toSet()
        val dates = TreeSet(sessions(eventDao).filter { it.id in mine }.mapNotNull { it.localStartTime?.let(::dayOf) })
        if (withMeetings) {
            dates.addAll(meetingDates(guideId, zone))
        }
        return dates
    }

    /** The days with any session of the guide. */
    fun getEventsDates(eventDao: GuideEventDao): Set<LocalDate> =
        TreeSet(eventDao.queryBuilder().where(GuideEventDao.Properties.GuideId.eq(guideId)).list()
            .mapNotNull { it.localStartTime?.let(::dayOf) })

    /** The days of the meetings the user is invited to in the guide. */
    fun getInviteDates(context: Context, guideId: Int): Set<LocalDate> {
        // With no signed-in user there are no invitations, so there are no days.
        val user = GlobalsUtil.CURRENT_USER ?: return emptySet()
        val session = GuidebookDatabase(context).newAppSession()
        val meetings = session.meetingInvitationDao.queryBuilder()
            .where(MeetingInvitationDao.Properties.GuestId.eq(user.id)).list().mapNotNull { it.meetingId }.toSet()
        return TreeSet(session.adHocScheduleItemDao.queryBuilder()
            .where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId)).list()
            .filter { it.meetingId in meetings }
            .mapNotNull { day(it.startTime, null) })
    }

    /**
     * Hidden meetings are left out. A null hidden counts as shown.
     */
    private fun meetingDates(guideId: Int, zone: DateTimeZone?): List<LocalDate> =
        GuidebookDatabase(context).newAppSession().adHocScheduleItemDao.queryBuilder()
            .where(AdHocScheduleItemDao.Properties.GuideId.eq(guideId)).list()
            .filter { it.hidden != true }
            .mapNotNull { day(it.startTime, zone) }

    /**
     * The time is read with its own offset and moved to the zone (the device's when null) before
     * the day cut. For example, 23:30 at +00:00 in a zone one hour ahead is 00:30, which counts on
     * the day before.
     */
    private fun day(time: String?, zone: DateTimeZone?): LocalDate? = time?.let {
        dayOf(ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(it)
            .withZone(zone ?: DateTimeZone.getDefault()).toLocalDateTime())
    }
}

/*
 * Finds a guide's sessions for one schedule day. The constructor fixes the day's window from the
 * date and the hour offset. getEvents reads the guide's events, keeps those in the given tracks
 * (when any are given) that isOnDay accepts, and prepares each kept event's dates for the time
 * zone. LoadItems also tests meetings against the same window through isOnDay.
 */
package com.sydato.android.network;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideScheduleTrackLookup;
import com.sydato.persistence.guide.GuideScheduleTrackLookupDao;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The sessions of a guide on one day (of the given tracks, when any). The day runs from hourOffset in the morning
 * to hourOffset the next, so a late-night session counts on the day before; a session of several days is on each.
 */
public class EventsForDateQuery {

    private final LocalDateTime dayStart;
    private final LocalDateTime dayEnd;
    private final int guideId;
    private final List<Long> tracks;
    private final DateTimeZone timeZone;

    public EventsForDateQuery(LocalDate date, int hourOffset, int guideId, List<Long> tracks, DateTimeZone timeZone) {
        // With hourOffset 4, for example, the window runs from 04:00 on the date to 04:00 the day
        // after.
        this.dayStart = date.toLocalDateTime(org.joda.time.LocalTime.MIDNIGHT).plusHours(hourOffset);
        this.dayEnd = dayStart.plusDays(1);
        this.guideId = guideId;
        this.tracks = tracks;
        this.timeZone = timeZone;
    }

    public List<GuideEvent> getEvents(GuideEventDao eventDao) {
        Set<Long> inTracks = null;
        // A null or empty track list means no filtering. Otherwise the ids of events in any of
        // those tracks are gathered into a set once, before the events are scanned.
        if (tracks != null && !tracks.isEmpty()) {
            inTracks = new HashSet<>();
            for (GuideScheduleTrackLookup lookup : ((DaoSession) eventDao.getSession()).getGuideScheduleTrackLookupDao()
                    .queryBuilder().where(GuideScheduleTrackLookupDao.Properties.ScheduleId.in(tracks)).list()) {
                inTracks.add(lookup.getEventId());
            }
        }
        List<GuideEvent> events = new ArrayList<>();
        for (GuideEvent event : eventDao.queryBuilder().where(GuideEventDao.Properties.GuideId.eq(guideId)).list()) {
            // Only kept events get initDates with the guide's time zone, before they are returned.
            if ((inTracks == null || inTracks.contains(event.getId())) && isOnDay(event)) {
                event.initDates(timeZone);
                events.add(event);
            }
        }
        return events;
    }

    public boolean isOnDay(GuideEvent event) {
        LocalDateTime start = event.getLocalStartTime();
        if (start == null) {
            return false;
        }
        // An end that is missing, or not after the start, collapses to the start, so the event is
        // treated as a single point in time.
        LocalDateTime end = event.getLocalEndTime() != null && event.getLocalEndTime().isAfter(start) ? event.getLocalEndTime() : start;
        // With a 04:00 to 04:00 window: a session from 23:00 the day before to 01:00 fails, one
        // from 22:00 the day before to 05:00 passes, and a point event at exactly 04:00 passes
        // through the second test.
        return start.isBefore(dayEnd) && (end.isAfter(dayStart) || !start.isBefore(dayStart));
    }
}

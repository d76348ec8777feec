/*
 * Builds a day's schedule rows. queueSerial runs load on one shared background thread and posts
 * the result to the main thread, where a cancel made earlier drops it. load reads the day's
 * sessions from the guide's database, only those on My Schedule for an attending load. When
 * withMeetings is set, it adds the guide's unhidden meetings from the app database that fall in
 * the same day window. It then sorts every row by header and title. row fills the fields that
 * sessions and meetings share.
 */
package com.sydato.android.network;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.sydato.android.model.Header;
import com.sydato.android.model.HeaderProvider;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MeetingInvitationDao;
import com.sydato.persistence.Persistence;
import com.sydato.android.R;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.DateUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads a day's schedule rows off the main thread, one load after another, and hands them to its listener. */
public class LoadItems {

    public interface Listener {
        void onItemsLoaded(List<ScheduleRowData> items);
    }

    /**
     * One thread serves every LoadItems, so loads run one at a time in the order queued and their
     * database reads never overlap.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

    private final EventsForDateQuery query;
    private final LocalDate date;
    private final int hourOffset;
    private final Guide guide;
    private final Context context;
    private final Listener listener;
    private final boolean withMeetings;
    private final boolean attending;
    /**
     * Read on the main thread just before delivery. load itself runs to the end even after cancel.
     */
    private volatile boolean cancelled;

    private LoadItems(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide, Context context,
                      Listener listener, boolean withMeetings, boolean attending) {
        this.query = query;
        this.date = date;
        this.hourOffset = hourOffset;
        this.guide = guide;
        this.context = context;
        this.listener = listener;
        this.withMeetings = withMeetings;
        this.attending = attending;
    }

    /** The user's My Schedule on the day, with their meetings when withMeetings. */
    public static LoadItems getLoadAttending(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide,
                                             Context context, Listener listener, boolean withMeetings) {
        return new LoadItems(query, date, hourOffset, guide, context, listener, withMeetings, true);
    }

    /** The day's sessions, with the user's meetings when withMeetings. */
    public static LoadItems getLoadAll(EventsForDateQuery query, LocalDate date, int hourOffset, Guide guide,
                                       Context context, Listener listener, boolean withMeetings) {
        return new LoadItems(query, date, hourOffset, guide, context, listener, withMeetings, false);
    }

    public void queueSerial() {
        // The Handler is made on the calling thread but bound to the main looper, so delivery
        // happens on the main thread whichever thread queues the load.
        final Handler main = new Handler(Looper.getMainLooper());
        SERIAL.execute(() -> {
            final List<ScheduleRowData> rows = load();
            main.post(() -> {
                // The check sits here rather than in load, so a cancel that lands after the rows
                // were posted but before they run still drops them.
                if (!cancelled) {
                    listener.onItemsLoaded(rows);
                }
            });
        });
    }

    public void cancel() {
        cancelled = true;
    }

    private List<ScheduleRowData> load() {
        DateTimeZone zone = guide.getSummary().dateTimeZone;
        com.sydato.persistence.guide.DaoSession guideSession = Persistence.GUIDE_SESSION.get((long) guide.getGuideId());
        GuideTrackDao trackDao = guideSession.getGuideTrackDao();
        // One header factory serves sessions and meetings alike, so rows of both get comparable
        // header ids and sort together.
        HeaderProvider.Factory headers = new HeaderProvider.Factory(date, 0, context);
        List<ScheduleRowData> rows = new ArrayList<>();
        for (GuideEvent event : query.getEvents(guideSession.getGuideEventDao())) {
            // For an attending load, a session not added to My Schedule is skipped before its
            // location and tracks are queried.
            if (attending && !ScheduleUtil.isAddedToMySchedule(context, event.getId())) {
                continue;
            }
            ScheduleRowData row = row(event, headers, zone);
            row.locationText = location(guideSession, event);
            row.trackColorsList = new ArrayList<>();
            for (GuideTrack track : ScheduleUtil.getColoredTracks(event, trackDao)) {
                // A hex value Color.parseColor cannot read throws here; the background task then
                // ends and the listener gets no rows for this load.
                row.trackColorsList.add(Color.parseColor(track.getHexValue()));
            }
            rows.add(row);
        }
        if (withMeetings) {
            // Meetings are stored in the app database rather than the guide's, so a separate
            // session is opened for them.
            DaoSession app = new GuidebookDatabase(context).newAppSession();
            for (AdHocScheduleItem item : app.getAdHocScheduleItemDao().queryBuilder()
                    .where(AdHocScheduleItemDao.Properties.GuideId.eq(guide.getGuideId())).list()) {
                // Each meeting is wrapped as a GuideEvent so that isOnDay and row treat it like a
                // session. Hidden meetings and those outside the day window are skipped.
                GuideEvent meeting = new GuideEvent(item, zone);
                if (Boolean.TRUE.equals(item.getHidden()) || !query.isOnDay(meeting)) {
                    continue;
                }
                ScheduleRowData row = row(meeting, headers, zone);
                row.isAdHocEvent = true;
                row.adHocScheduleItem = item;
                row.locationText = item.getLocationName();
                row.meetingInvitation = invitation(app, item);
                // Any status other than "Accepted", null included, marks the row as an invitation.
                // A meeting with no invitation for the user is not one.
                row.isMeetingInvitation = row.meetingInvitation != null && !"Accepted".equals(row.meetingInvitation.getStatus());
                rows.add(row);
            }
        }
        // Rows sort by header id, then by title ignoring case, so meetings interleave with
        // sessions under each header.
        Collections.sort(rows, (a, b) -> a.headerId != b.headerId ? Long.compare(a.headerId, b.headerId)
                : a.eventTitleString.compareToIgnoreCase(b.eventTitleString));
        return rows;
    }

    private ScheduleRowData row(GuideEvent event, HeaderProvider.Factory headers, DateTimeZone zone) {
        ScheduleRowData row = new ScheduleRowData();
        row.guideEvent = event;
        row.eventId = event.getId();
        row.guideId = guide.getGuideId();
        row.eventTitleString = event.getName();
        row.allDay = Boolean.TRUE.equals(event.getAllDay());
        row.startDate = event.getInterval().getStart().toDate();
        row.endDate = event.getEndTime() == null ? null : event.getInterval().getEnd().toDate();
        // True only for an event that spans calendar days and whose end, moved back by hourOffset,
        // falls on this date. With hourOffset 4, for example, an end at 02:00 counts as the last
        // day on the day before.
        row.lastDayOfMultiDay = event.getEndTime() != null && !event.getLocalEndTime().toLocalDate().equals(event.getLocalStartTime().toLocalDate())
                && event.getLocalEndTime().minusHours(hourOffset).toLocalDate().equals(date);
        // All-day rows show no times, so both time strings are left empty.
        row.eventStartTimeString = row.allDay ? "" : DateUtil.getLocalizedTimeString(context, row.startDate);
        row.eventEndTimeString = row.allDay ? "" : DateUtil.getLocalizedTimeString(context, row.endDate);
        // The factory picks a provider from how the event spans days, and that provider gives the
        // header for this date.
        Header header = headers.get(event).get(event.getLocalStartTime(), event.getLocalEndTime(), date, zone);
        row.headerId = header.getId();
        row.headerTextString = header.getTitle();
        return row;
    }

    /** Where the session is: its location's name, or "multiple locations". */
    private String location(com.sydato.persistence.guide.DaoSession guideSession, GuideEvent event) {
        List<GuideEventLocation> locations = guideSession.getGuideEventLocationDao().queryBuilder()
                .where(GuideEventLocationDao.Properties.EventId.eq(event.getId())).list();
        // Two or more locations collapse into one localized label. No location, or one whose
        // location is missing, gives null.
        if (locations.size() > 1) {
            return context.getString(R.string.MULTIPLE_LOCATIONS);
        }
        return locations.isEmpty() || locations.get(0).getLocation() == null ? null : locations.get(0).getLocation().getName();
    }

    private static MeetingInvitation invitation(DaoSession app, AdHocScheduleItem item) {
        // With no signed-in user, or a meeting without an id, there is no invitation to look up.
        if (GlobalsUtil.CURRENT_USER == null || item.getMeetingId() == null) {
            return null;
        }
        List<MeetingInvitation> invitations = app.getMeetingInvitationDao().queryBuilder()
                .where(MeetingInvitationDao.Properties.MeetingId.eq(item.getMeetingId()),
                        MeetingInvitationDao.Properties.GuestId.eq(GlobalsUtil.CURRENT_USER.getId())).list();
        // When several invitations match, only the first one is used.
        return invitations.isEmpty() ? null : invitations.get(0);
    }
}

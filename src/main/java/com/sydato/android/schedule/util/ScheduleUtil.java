package com.sydato.android.schedule.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.attendees.cache.AttendeeCache;
import com.sydato.models.User;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Guest;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MeetingInvitationDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideScheduleTrackLookup;
import com.sydato.persistence.guide.GuideScheduleTrackLookupDao;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.ScheduleReminderUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleUtil {

    /** A schedule screen's arguments: My Schedule or the whole schedule, and the tracks it shows (ids, comma-separated). */
    private static final String ATTENDING = "isAttending";
    private static final String TRACKS = "tracks";
    /** the tracks the screen was opened with, before the user filtered */
    private static final String ORIGINAL_TRACKS = "originalTracks";
    /** the day a schedule screen opens on (its intent's, yyyy-MM-dd) */
    public static final String START_DATE = "startDate";

    /** The start time of a session listed on {@code day}; with its date when it starts on another day. */
    public static String getDateTimeString(Context context, LocalDateTime startTime, LocalDate day) {
        String time = DateFormat.getTimeFormat(context).format(startTime.toDate());
        // A session listed on a day can start after midnight on the next calendar date. At 01:00
        // it is then shown with its date.
        if (startTime.toLocalDate().equals(day)) {
            return time;
        }
        return DateFormat.getMediumDateFormat(context).format(startTime.toDate()) + " " + time;
    }

    public static boolean isAttending(Bundle arguments) {
        // Missing arguments or a missing key read as the whole schedule.
        return arguments != null && arguments.getBoolean(ATTENDING);
    }

    public static void setIsAttending(Bundle arguments, Boolean attending) {
        if (arguments != null) {
            // A null attending is stored as false.
            arguments.putBoolean(ATTENDING, Boolean.TRUE.equals(attending));
        }
    }

    /** The ids of the tracks the schedule shows; none for all sessions. */
    public static List<Long> getTracks(Bundle arguments) {
        List<Long> tracks = new ArrayList<>();
        String ids = arguments != null ? arguments.getString(TRACKS) : null;
        // Missing or empty ids give no tracks. Each id is trimmed, so "1, 2" gives 1 and 2. An id
        // that isn't a number throws NumberFormatException.
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                tracks.add(Long.parseLong(id.trim()));
            }
        }
        return tracks;
    }

    /** Keeps the tracks the screen was opened with (once), before any filtering. */
    public static void saveOriginalArguments(Bundle arguments) {
        // Only the first call stores. The key is written even when TRACKS is absent, so later
        // calls still count it as saved.
        if (arguments != null && !arguments.containsKey(ORIGINAL_TRACKS)) {
            arguments.putString(ORIGINAL_TRACKS, arguments.getString(TRACKS));
        }
    }

    /** Schedule and My Schedule switch unless the screen was opened for given tracks. */
    public static boolean enableMyScheduleToggle(Bundle arguments) {
        // No arguments, or a screen opened with no tracks, enables the toggle.
        return arguments == null || TextUtils.isEmpty(arguments.getString(ORIGINAL_TRACKS));
    }

    public static boolean hasStartDate(Activity activity) {
        return activity.getIntent().hasExtra(START_DATE);
    }

    public static LocalDate getStartDate(Activity activity) {
        // Parses the ISO form (yyyy-MM-dd). Call it only while hasStartDate holds.
        return LocalDate.parse(activity.getIntent().getStringExtra(START_DATE));
    }

    public static void clearStartDate(Activity activity) {
        // After this, hasStartDate is false for this intent.
        activity.getIntent().removeExtra(START_DATE);
    }

    /** Whether the session is over (it ended, or it started when it has no end). */
    public static boolean isEventInPast(GuideEvent event) {
        // A null event or one with no interval counts as not over.
        return event != null && event.getInterval() != null && event.getInterval().isBeforeNow();
    }

    /** The session's tracks that have a colour. */
    public static List<GuideTrack> getColoredTracks(GuideEvent session, GuideTrackDao trackDao) {
        List<GuideTrack> tracks = new ArrayList<>();
        // The lookups live in the same DaoSession as trackDao. Tracks that no longer load or have
        // no colour are skipped.
        List<GuideScheduleTrackLookup> lookups = ((com.sydato.persistence.guide.DaoSession) trackDao.getSession())
                .getGuideScheduleTrackLookupDao().queryBuilder()
                .where(GuideScheduleTrackLookupDao.Properties.EventId.eq(session.getId())).list();
        for (GuideScheduleTrackLookup lookup : lookups) {
            GuideTrack track = trackDao.load(lookup.getScheduleId());
            if (track != null && !TextUtils.isEmpty(track.getHexValue())) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    public static boolean isScheduleTrack(GuideMenuItem item) {
        return item != null && MenuItemsPersistence.PURPOSE_SCHEDULE_TRACK.equals(item.getPurpose());
    }

    private static MyScheduleItem getMyScheduleItem(Context context, long eventId) {
        // Matched by event id only, whatever the guide. When there are several rows, the first is
        // used.
        List<MyScheduleItem> items = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().queryBuilder()
                .where(MyScheduleItemDao.Properties.EventIdString.eq(String.valueOf(eventId))).list();
        return items.isEmpty() ? null : items.get(0);
    }

    public static boolean isAddedToMySchedule(Context context, long eventId) {
        return getMyScheduleItem(context, eventId) != null;
    }

    /** The back end's last word on each limited session: its capacity and where the user stands. */
    private static final Map<Long, RegistrationApi.Registration> registrations = new ConcurrentHashMap<>();

    /**
     * Statuses kept here outlive the process. The full registrations are in memory only, so
     * getRegistration returns null until setRegistration runs again.
     */
    private static android.content.SharedPreferences registrationStatuses(Context context) {
        return context.getSharedPreferences("session_registrations", Context.MODE_PRIVATE);
    }

    public static void setRegistration(Context context, RegistrationApi.Registration registration) {
        registrations.put(registration.session, registration);
        // The map changes at once, while the preference write is applied in the background.
        registrationStatuses(context).edit().putString(String.valueOf(registration.session), registration.status).apply();
    }

    public static RegistrationApi.Registration getRegistration(long eventId) {
        return registrations.get(eventId);
    }

    public static boolean isRegistered(Context context, long eventId) {
        // With no stored status, a session is neither registered nor waitlisted.
        return RegistrationApi.REGISTERED.equals(registrationStatuses(context).getString(String.valueOf(eventId), null));
    }

    public static boolean isOnWaitlist(Context context, long eventId) {
        return RegistrationApi.WAITLISTED.equals(registrationStatuses(context).getString(String.valueOf(eventId), null));
    }

    /** A session that takes registrations, up to its capacity. */
    public static boolean isLimitedEvent(GuideEvent event) {
        // A null flag counts as not limited.
        return Boolean.TRUE.equals(event.getRegistrationRequired());
    }

    /** The sessions of the user's My Schedule in the guide that overlap the session. */
    public static List<GuideEvent> getMyScheduleConflict(Context context, GuideEvent session, Guide guide) {
        // Both sides get their dates in the guide's zone before the intervals are compared.
        session.initDates(guide.getSummary().dateTimeZone);
        GuideEventDao eventDao = Persistence.GUIDE_SESSION.get((long) guide.getGuideId()).getGuideEventDao();
        List<GuideEvent> conflicts = new ArrayList<>();
        for (MyScheduleItem item : new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().queryBuilder()
                .where(MyScheduleItemDao.Properties.GuideId.eq(guide.getGuideId())).list()) {
            // An event id that isn't a number throws. Rows whose session no longer exists are
            // skipped, and the session never conflicts with itself.
            GuideEvent other = eventDao.load(Long.parseLong(item.getEventIdString()));
            if (other == null || other.getId().equals(session.getId())) {
                continue;
            }
            other.initDates(guide.getSummary().dateTimeZone);
            // Intervals that only touch don't overlap, so a session ending at 10:00 doesn't
            // conflict with one starting at 10:00.
            if (other.getInterval().overlaps(session.getInterval())) {
                conflicts.add(other);
            }
        }
        return conflicts;
    }

    /** Whether the session overlaps My Schedule only where the user is on a waitlist, which holds no seat. */
    public static boolean hasLimitedMyScheduleConflicts(Context context, GuideEvent session, Guide guide) {
        List<GuideEvent> conflicts = getMyScheduleConflict(context, session, guide);
        for (GuideEvent conflict : conflicts) {
            if (!isOnWaitlist(context, conflict.getId())) {
                return false;
            }
        }
        // No conflicts gives false, and so does any conflict the user holds more than a waitlist
        // spot in.
        return !conflicts.isEmpty();
    }

    /** The conflicts the user didn't add, the organiser's preset schedule, which the user can't move. */
    public static List<GuideEvent> filterOnlyPresetConflicts(List<GuideEvent> conflicts, MyScheduleItemDao myScheduleItemDao) {
        List<GuideEvent> preset = new ArrayList<>();
        for (GuideEvent conflict : conflicts) {
            // The count runs over every My Schedule row, whatever the guide.
            if (myScheduleItemDao.queryBuilder().where(MyScheduleItemDao.Properties.EventIdString.eq(String.valueOf(conflict.getId())))
                    .count() == 0) {
                preset.add(conflict);
            }
        }
        return preset;
    }

    private static void onMyScheduleChanged(Context context) {
        // Listeners may be on either channel, so both the broadcast and the event are sent.
        new BroadcastMessageManager(context).sendMessage("MY_SCHEDULE_ITEM");
        new MyScheduleUpdateEvent().post();
    }

    /** Adds the session to My Schedule (when addToMySchedule) with a reminder notifyTime minutes before it, 0 for none. */
    public static void setAlarm(int notifyTime, GuideEvent event, GuideGuideProvider provider, Context context, boolean addToMySchedule) {
        Guide guide = provider.getGuide();
        if (addToMySchedule) {
            // Reusing the existing row keeps one row per session. Only its alert time changes.
            MyScheduleItem item = getMyScheduleItem(context, event.getId());
            if (item == null) {
                item = new MyScheduleItem(null, guide.getGuideId(), guide.getProductIdentifier(), String.valueOf(event.getId()),
                        event.getName(), event.getStartTime(), notifyTime);
            }
            item.setAlertTime(notifyTime);
            new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().insertOrReplace(item);
        }
        // The reminder is set even when the session isn't added to My Schedule.
        ScheduleReminderUtil.createEventAlertAlarm(context, EventAlertAlarm.class, notifyTime, event,
                guide.getProductIdentifier(), guide, false);
        onMyScheduleChanged(context);
    }

    /** Takes the session out of My Schedule, first giving up its registration or waitlist spot on the back end. */
    public static void removeSchedule(final Context context, final GuideEvent session, final String productIdentifier) {
        // With no stored status there is nothing to give up, so the session is removed locally
        // without a call.
        if (!isRegistered(context, session.getId()) && !isOnWaitlist(context, session.getId())) {
            removeFromMySchedule(context, session, productIdentifier);
            return;
        }
        RetrofitProvider.newApi(RegistrationApi.class, Settings.getAPIHost(context)).unregister(productIdentifier, session.getId())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Local state changes only on success. On failure or an error response,
                        // the session stays in My Schedule with its status.
                        if (response.isSuccessful()) {
                            registrations.remove(session.getId());
                            registrationStatuses(context).edit().remove(String.valueOf(session.getId())).apply();
                            removeFromMySchedule(context, session, productIdentifier);
                            // Giving up a seat changes the session's capacity.
                            new CapacityRefreshEvent(session).post();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                    }
                });
    }

    private static void removeFromMySchedule(Context context, GuideEvent session, String productIdentifier) {
        MyScheduleItem item = getMyScheduleItem(context, session.getId());
        if (item != null) {
            new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().delete(item);
        }
        ScheduleReminderUtil.cancelEventAlertAlarm(context, EventAlertAlarm.class, session.getId(), session.getName(), productIdentifier);
        onMyScheduleChanged(context);
    }

    /** Sets the reminders of My Schedule and of the user's meetings again (they don't outlive a reinstall or reboot). */
    public static void initialize(Context context) {
        ScheduleReminderUtil.updateAllAlarms(context, EventAlertAlarm.class);
        ScheduleReminderUtil.updateAdHocScheduleAlarms(context, EventAlertAlarm.class);
    }

    /** Brings the signed-in user's meetings from the back end. */
    public static void updateAdHocScheduleItems(Context context) {
        AdHocScheduleUtil.syncDown(context);
    }

    /** Takes every session reminder away, as the user who set them signs out. */
    public static void cancelAllAlarms(Context context) {
        ScheduleReminderUtil.cancelAllAlarms(context, EventAlertAlarm.class);
    }

    /** Brings the user's registrations in the open guide from the back end. */
    public static void syncDown(final Context context, BaseSessionState sessionState) {
        Guide guide = GlobalsUtil.GUIDE;
        // Nothing happens while signed out or with no open guide.
        if (!sessionState.isUserLoggedIn() || guide == null) {
            return;
        }
        RetrofitProvider.newApi(RegistrationApi.class, Settings.getAPIHost(context)).getRegistrations(guide.getProductIdentifier())
                .enqueue(new Callback<List<RegistrationApi.Registration>>() {
                    @Override
                    public void onResponse(Call<List<RegistrationApi.Registration>> call, Response<List<RegistrationApi.Registration>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            for (RegistrationApi.Registration registration : response.body()) {
                                // Statuses are only added or overwritten, so a registration
                                // missing from the answer keeps its stored status.
                                setRegistration(context, registration);
                            }
                            // Listeners are told once, after all registrations are stored.
                            onMyScheduleChanged(context);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<RegistrationApi.Registration>> call, Throwable t) {
                    }
                });
    }

    /** The invitations to the meeting. */
    public static List<MeetingInvitation> getAllRelevantInvitations(Context context, AdHocScheduleItem item) {
        // A null item, or one with no meeting, gives an empty list, never null.
        if (item == null || item.getMeetingId() == null) {
            return new ArrayList<>();
        }
        return new GuidebookDatabase(context).newAppSession().getMeetingInvitationDao().queryBuilder()
                .where(MeetingInvitationDao.Properties.MeetingId.eq(item.getMeetingId())).list();
    }

    /** The guests as the guide's attendee list (cached) knows them; those it doesn't are left out. */
    public static List<User> getUsersFromCache(Context context, List<Guest> guests, String productIdentifier) {
        List<User> users = new ArrayList<>();
        // Null guests give an empty list.
        if (guests == null) {
            return users;
        }
        AttendeeCache cache = new AttendeeCache(context, productIdentifier);
        for (Guest guest : guests) {
            // Guests the cache doesn't know are dropped, so the result can be shorter than guests.
            User user = cache.getAttendee(guest.getGuestId().intValue());
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }
}

package com.sydato.android.schedule.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.List;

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
        if (startTime.toLocalDate().equals(day)) {
            return time;
        }
        return DateFormat.getMediumDateFormat(context).format(startTime.toDate()) + " " + time;
    }

    public static boolean isAttending(Bundle arguments) {
        return arguments != null && arguments.getBoolean(ATTENDING);
    }

    public static void setIsAttending(Bundle arguments, Boolean attending) {
        if (arguments != null) {
            arguments.putBoolean(ATTENDING, Boolean.TRUE.equals(attending));
        }
    }

    /** The ids of the tracks the schedule shows; none for all sessions. */
    public static List<Long> getTracks(Bundle arguments) {
        List<Long> tracks = new ArrayList<>();
        String ids = arguments != null ? arguments.getString(TRACKS) : null;
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                tracks.add(Long.parseLong(id.trim()));
            }
        }
        return tracks;
    }

    /** Keeps the tracks the screen was opened with (once), before any filtering. */
    public static void saveOriginalArguments(Bundle arguments) {
        if (arguments != null && !arguments.containsKey(ORIGINAL_TRACKS)) {
            arguments.putString(ORIGINAL_TRACKS, arguments.getString(TRACKS));
        }
    }

    /** Schedule and My Schedule switch unless the screen was opened for given tracks. */
    public static boolean enableMyScheduleToggle(Bundle arguments) {
        return arguments == null || TextUtils.isEmpty(arguments.getString(ORIGINAL_TRACKS));
    }

    public static boolean hasStartDate(Activity activity) {
        return activity.getIntent().hasExtra(START_DATE);
    }

    public static LocalDate getStartDate(Activity activity) {
        return LocalDate.parse(activity.getIntent().getStringExtra(START_DATE));
    }

    public static void clearStartDate(Activity activity) {
        activity.getIntent().removeExtra(START_DATE);
    }

    /** Whether the session is over (it ended, or it started when it has no end). */
    public static boolean isEventInPast(GuideEvent event) {
        return event != null && event.getInterval() != null && event.getInterval().isBeforeNow();
    }
}

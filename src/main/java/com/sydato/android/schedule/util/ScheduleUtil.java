package com.sydato.android.schedule.util;

import android.content.Context;
import android.text.format.DateFormat;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class ScheduleUtil {

    /** The start time of a session listed on {@code day}; with its date when it starts on another day. */
    public static String getDateTimeString(Context context, LocalDateTime startTime, LocalDate day) {
        String time = DateFormat.getTimeFormat(context).format(startTime.toDate());
        if (startTime.toLocalDate().equals(day)) {
            return time;
        }
        return DateFormat.getMediumDateFormat(context).format(startTime.toDate()) + " " + time;
    }
}

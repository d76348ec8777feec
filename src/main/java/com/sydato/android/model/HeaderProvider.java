/*
 * Builds the header shown above an event in a schedule list. The three header kinds are timed,
 * all-day and ending. The nested factory picks one for each day an event covers, based on whether
 * the event is all-day and whether the day is its first, a middle or its last day. Each provider
 * holds a Context only to read localized strings, and it builds a new Header on every get call.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.util.LocaleUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public abstract class HeaderProvider implements DisplayProvider<Header> {

    /**
     * Chooses a header provider for each position of an event in a day-by-day schedule. The date
     * and today values are only passed on to the base factory.
     */
    public static class Factory extends DisplayProviderFactory<HeaderProvider> {

        private final Context context;

        public Factory(LocalDate date, int today, Context context) {
            super(date, today);

            this.context = context;
        }

        @Override
        public HeaderProvider getStandard(GuideEvent event) {
            // Single-day events get an all-day label or their start time, depending on the event's
            // all-day flag.
            return (event.getAllDay()) ? new HeaderProvider.AllDay(context) : new HeaderProvider.Time(context);
        }

        @Override
        public HeaderProvider getFirstDay(GuideEvent event) {
            return (event.getAllDay()) ? new HeaderProvider.AllDay(context) : new HeaderProvider.Time(context);
        }

        @Override
        public HeaderProvider getMiddleDay(GuideEvent event) {
            // A day between an event's first and last day shows the all-day label even for timed
            // events.
            return new HeaderProvider.AllDay(context);
        }

        @Override
        public HeaderProvider getEndDay(GuideEvent event) {
            // On a timed event's last day, the header shows the localized ending label instead of
            // a start time.
            return (event.getAllDay()) ? new HeaderProvider.AllDay(context) : new HeaderProvider.Ending(context);
        }
    }

    public static class Ending extends HeaderProvider {

        private Context context;

        public Ending(Context context) {
            this.context = context;
        }

        @Override
        public Header get(LocalDateTime startTime,
                          LocalDateTime endTime,
                          LocalDate day,
                          DateTimeZone timeZone) {
            // A fixed -1 takes the place of a timestamp, so ending headers do not carry the
            // event's start millis.
            return new Header(-1, context.getString(R.string.SCHEDULE_ENDING));
        }
    }

    public static class Time extends HeaderProvider {

        private Context context;

        public Time(Context context) {
            this.context = context;
        }

        @Override
        public Header get(LocalDateTime startTime,
                          LocalDateTime endTime,
                          LocalDate day,
                          DateTimeZone timeZone) {
            // Reads the local start as if it were UTC wall time, so a 09:00 start gives the millis
            // of 09:00 UTC on that day, whatever the device zone is.
            final long MILLIS = startTime
                    .toDateTime(DateTimeZone.UTC)
                    .getMillis();
            final String HEADER = ScheduleUtil.getDateTimeString(context, startTime, day);
            final String TIMEZONE = LocaleUtil.getCurrentTimezoneShortName();
            // The text is the current zone's short name, then a bullet character, then the
            // formatted date and time.
            return new Header(MILLIS, TIMEZONE + "\u2022" + HEADER);
        }
    }

    public static class AllDay extends HeaderProvider {

        private final Context context;

        public AllDay(Context context) {
            this.context = context;
        }

        @Override
        public Header get(LocalDateTime startTime,
                          LocalDateTime endTime,
                          LocalDate day,
                          DateTimeZone timeZone) {
            // Like Ending, this uses a fixed value (-2) rather than a timestamp.
            return new Header(-2, context.getString(R.string.ALL_DAY_EVENT));
        }
    }

}

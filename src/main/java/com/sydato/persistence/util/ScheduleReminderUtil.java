/*
 * Schedules and cancels exact wake-up alarms that send event reminders as broadcasts to a receiver
 * class the caller supplies. Ad hoc schedule items, Alert records and GuideEvents are each turned
 * into the same arguments and passed to createEventAlarm. That method checks the input, gets the
 * reminder time from getTimeOfAlarm, writes an EventAlert into the Intent and registers a
 * PendingIntent keyed by the event id. Cancelling rebuilds a PendingIntent with the same receiver
 * class and request code, and also removes any posted notification with that id. Updating or
 * cancelling every alarm of each guide is handed to AlarmUpdater, one instance per guide.
 */
package com.sydato.persistence.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.Alert;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.events.EventAlert;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.util.DateUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractInstant;

public class ScheduleReminderUtil {

    /**
     * Loads every stored ad hoc item through a new app session and schedules one reminder per
     * item; items that fail validation or whose reminder time has passed are dropped inside
     * createEventAlarm.
     */
    public static void updateAdHocScheduleAlarms(Context context,
                                                 Class<? extends BroadcastReceiver> alarmReceiverClass) {
        // Create alarm to remind for calendar events.
        GuidebookDatabase guidebookDatabase = new GuidebookDatabase(context);

        for (AdHocScheduleItem item : guidebookDatabase.newAppSession().getAdHocScheduleItemDao().loadAll()) {
            createAdHocScheduleAlarm(context, alarmReceiverClass, item);
        }
    }

    /**
     * Cancels by each item's id, which cancelEventAlertAlarm uses as both the PendingIntent
     * request code and the notification id.
     */
    public static void cancelAdHocScheduleAlarms(@NonNull Context context,
                                                 Class<? extends BroadcastReceiver> alarmReceiverClass) {
        GuidebookDatabase guidebookDatabase = new GuidebookDatabase(context);

        for (AdHocScheduleItem item : guidebookDatabase.newAppSession().getAdHocScheduleItemDao().loadAll()) {
            cancelEventAlertAlarm(
                    context,
                    alarmReceiverClass,
                    item.getId(),
                    item.getTitle(),
                    item.getProductIdentifier());
        }
    }

    public static void createAdHocScheduleAlarm(Context context,
                                                Class<? extends BroadcastReceiver> alarmReceiverClass,
                                                AdHocScheduleItem adHocScheduleItem) {

        // Any exception from the guide lookup, event construction or scheduling is printed and
        // swallowed, so one failing item does not stop the loop in updateAdHocScheduleAlarms.
        try {
            // Create alert for the event.
            Guide guide = GuideSet.get().getDownloadedWithId(adHocScheduleItem.getGuideId());
            // The event is built in the guide's time zone, and the same guide later supplies the
            // guide id for the alert.
            GuideEvent event = new GuideEvent(adHocScheduleItem, guide.getSummary().dateTimeZone);

            createEventAlertAlarm(
                    context,
                    alarmReceiverClass,
                    adHocScheduleItem.getReminderMinutesBefore(),
                    event,
                    adHocScheduleItem.getProductIdentifier(),
                    guide,
                    true
            );
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void createEventAlarm(Context context,
                                        Class<? extends BroadcastReceiver> alarmReceiverClass,
                                        int eventId,
                                        String eventTitle,
                                        String productIdentifier,
                                        Date eventStart,
                                        int reminderMinBefore,
                                        Integer guideId,
                                        boolean isAdHoc) {
        // Nothing is scheduled for a non-positive guide id, an empty title or product identifier,
        // or a reminder time that getTimeOfAlarm rejects.
        if (guideId <= 0) {
            return;
        }

        // Ad hoc items skip this lead-time check, but getTimeOfAlarm still returns null for a
        // non-positive lead time, so they get no alarm in that case either.
        if (!isAdHoc && reminderMinBefore <= 0) {
            return;
        }

        if (TextUtils.isEmpty(eventTitle) || TextUtils.isEmpty(productIdentifier)) {
            return;
        }

        // Example: an event starting at 10:00 with a 15-minute lead gives 09:45; if the time is
        // already 09:50, null comes back and the method returns.
        DateTime alertTime = getTimeOfAlarm(reminderMinBefore, eventStart);
        if (alertTime == null) {
            // It has already passed
            return;
        }

        // Create the Intent with the properties of this EventAlert.
        Intent eventReminderIntent = new Intent(context, alarmReceiverClass);

        EventAlert eventAlert = new EventAlert(
                eventTitle,
                productIdentifier,
                eventId,
                eventId,
                guideId,
                isAdHoc
        );
        // The PendingIntent below uses the event id as its request code, so rescheduling the same
        // event reuses one PendingIntent. FLAG_UPDATE_CURRENT replaces its extras, and setting an
        // alarm with an equal PendingIntent replaces the earlier alarm.
        eventAlert.toExtras(eventReminderIntent);

        // Create a PendingIntent to start the Intent at the given time.
        PendingIntent pendingEventAlertIntent = PendingIntent.getBroadcast(
                context,
                eventId,
                eventReminderIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Set the Intent to go off at the given alert time.
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. From Android 6.0,
        // setExactAndAllowWhileIdle also fires during Doze. From 4.4, plain set may be delayed, so
        // setExact is used. On older versions set already fires exactly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    alertTime.toInstant().getMillis(),
                    pendingEventAlertIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    alertTime.toInstant().getMillis(),
                    pendingEventAlertIntent);
        } else {
            alarmManager.set(
                    AlarmManager.RTC_WAKEUP,
                    alertTime.toInstant().getMillis(),
                    pendingEventAlertIntent);
        }
    }

    /**
     * The start string is read as ISO 8601 in the user's time zone, and the alert's getAlertTime
     * value is passed on as the lead time in minutes.
     */
    public static void createEventAlertAlarm(Context context,
                                             Class<? extends BroadcastReceiver> alarmReceiverClass,
                                             Alert alert,
                                             TimeZone userTimeZone,
                                             int guideId,
                                             boolean isAdHoc) {
        Date eventStart = DateUtil.iso8601WithT_ToDate(
                alert.getEventLocalStartString(),
                userTimeZone
        );

        int eventId;
        try {
            // An empty id becomes -1, which then serves as the request code; a non-numeric id
            // returns without scheduling anything.
            eventId = TextUtils.isEmpty(alert.getEventIdString())
                    ? -1 : Integer.valueOf(alert.getEventIdString());
        }
        catch (NumberFormatException ex) {
            // Swallow
            return;
        }

        createEventAlarm(
                context,
                alarmReceiverClass,
                eventId,
                alert.getEventTitle(),
                alert.getProductIdentifier(),
                eventStart,
                alert.getAlertTime(),
                guideId,
                isAdHoc
        );
    }

    public static void createEventAlertAlarm(Context context,
                                             Class<? extends BroadcastReceiver> alarmReceiverClass,
                                             int reminderMinBefore,
                                             GuideEvent event,
                                             String guideIdentifier,
                                             Guide guide,
                                             boolean isAdHoc) {

        // Dates are filled in only when the event has no interval yet and a guide is given, using
        // the guide's time zone. A null user-zoned start is passed on as null, and getTimeOfAlarm
        // then returns null, so no alarm is set.
        if (event.getInterval() == null && guide != null) {
            DateTimeZone guideTimeZone = guide.getSummary().dateTimeZone;
            event.initDates(guideTimeZone);
        }

        createEventAlarm(
                context,
                alarmReceiverClass,
                event.getId().intValue(),
                event.getName(),
                guideIdentifier,
                event.getUserZonedStartTime() != null
                        ? event.getUserZonedStartTime().toDate() : null,
                reminderMinBefore,
                guide.getGuideId(),
                isAdHoc
        );
    }

    /**
     * Returns the start minus the lead time, or null when the lead is non-positive, the start is
     * missing or that moment is already past; createEventAlarm treats null as "do not schedule".
     */
    public static DateTime getTimeOfAlarm(int reminderMinBefore, Date eventStart) {
        if (reminderMinBefore <= 0) {
            return null;
        }

        if (eventStart == null) {
            return null;
        }

        DateTime startTime = new DateTime(eventStart);
        DateTime alertTime = startTime.minusMinutes(reminderMinBefore);
        if (DateTime.now().isAfter(alertTime)) {
            // It has already passed.
            return null;
        }

        return alertTime;
    }

    public static boolean isReminderInFuture(
            GuideEvent calendarEvent,
            DateTimeZone timeZone,
            long reminderMinutes) {
        // initDates changes the event so that its interval is set before it is read.
        calendarEvent.initDates(timeZone);
        long millis = calendarEvent.getInterval().getStartMillis();
        // Example: a 30-minute lead subtracts 1,800,000 ms from the start; the 60L and 1000L
        // literals keep the product in long arithmetic.
        long localTimestamp = millis - reminderMinutes * 60L * 1000L;
        return localTimestamp > System.currentTimeMillis();
    }

    /**
     * PendingIntent matching compares the request code and the Intent's component, not its extras,
     * so this finds the alarm created with an EventAlert payload as long as the same receiver
     * class and id are used.
     */
    public static void cancelEventAlertAlarm(Context context,
                                             Class<? extends BroadcastReceiver> alarmReceiverClass,
                                             long id,
                                             String eventTitle,
                                             String productIdentifier) {
        try {
            Intent eventReminderIntent = new Intent(context, alarmReceiverClass);
            eventReminderIntent.putExtra("eventTitle", eventTitle);
            eventReminderIntent.putExtra("productIdentifier", productIdentifier);
            eventReminderIntent.putExtra("id", id);
            PendingIntent pendingEventAlertIntent = PendingIntent.getBroadcast(
                    context,
                    (int) id,
                    eventReminderIntent,
                    PendingIntent.FLAG_IMMUTABLE);

            // Casting the long id to int keeps its low 32 bits, matching the int event id used as
            // the request code when the alarm was created; this also dismisses a reminder
            // notification already shown under that id.
            NotificationManagerCompat.from(context).cancel((int)id);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingEventAlertIntent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void updateAllAlarms(Context context,
                                       Class<? extends BroadcastReceiver> alarmReceiverClass) {
        // Each downloaded guide is wrapped in a GuideGuideProvider so that AlarmUpdater can
        // reschedule that guide's alarms.
        for (Guide event : GuideSet.get()) {
            new AlarmUpdater(
                    context,
                    alarmReceiverClass,
                    new GuideGuideProvider(event)
            ).update();
        }
    }

    /**
     * Cancel all alarms of every guide.
     * @param context not null
     * @param alarmReceiverClass Class of the custom {@link BroadcastReceiver}
     */
    public static void cancelAllAlarms(Context context,
                                       Class<? extends BroadcastReceiver> alarmReceiverClass) {
        for (Guide event : GuideSet.get()) {
            new AlarmUpdater(
                    context,
                    alarmReceiverClass,
                    new GuideGuideProvider(event)
            ).cancelAll();
        }
    }
}

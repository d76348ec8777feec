/*
 * Tests ScheduleReminderUtil's session reminders through Robolectric's shadow AlarmManager.
 * createEventAlertAlarm schedules an alarm some minutes before a session starts, and the alarm's
 * PendingIntent carries an EventAlert. cancelEventAlertAlarm removes that alarm, and a session
 * whose start has passed gets no alarm. One test hands the saved intent to EventAlertAlarm and
 * checks that the resulting notification opens EventDetailsActivity for the session. Another
 * inserts a MyScheduleItem and checks updateAllAlarms and cancelAllAlarms.
 */
package com.sydato.persistence.util;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.events.EventAlert;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduleReminderUtilTest {

    /**
     * Receiver that does nothing, used as the alarm target where only the schedule is checked, not
     * what firing does.
     */
    public static class Reminder extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private BuilderServer server;
    private Guide guide;
    private ShadowAlarmManager alarms;
    /**
     * One day ahead keeps the session in the future. Zeroed millis keep the expected trigger time
     * equal to one computed from start's string form.
     */
    private final LocalDateTime start = LocalDateTime.now(DateTimeZone.UTC).plusDays(1).withMillisOfSecond(0);

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.installGuide("guide-7", 7, true);
        guide = GuideSet.get().get("guide-7");
        alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sessionReminderIsSetBeforeItsStartAndCancelled() {
        GuideEvent session = new GuideEvent(42L, 7, "Keynote", false, start.toString(), start.plusHours(1).toString());

        // A lead of 15 minutes, so the trigger is expected at start minus 15 minutes in UTC.
        ScheduleReminderUtil.createEventAlertAlarm(app(), Reminder.class, 15, session, "guide-7", guide, false);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // For example, a start at 10:00 UTC tomorrow gives a trigger at 09:45 UTC, compared as
        // epoch millis.
        assertEquals(start.toDateTime(DateTimeZone.UTC).minusMinutes(15).getMillis(), alarm.triggerAtTime);
        // The alert is rebuilt from the extras of the intent saved in the alarm's PendingIntent.
        EventAlert alert = EventAlert.fromExtras(shadowOf(alarm.operation).getSavedIntent());
        assertEquals("Keynote", alert.getEventTitle());
        assertEquals(42, alert.getEventId());

        // Cancelling uses the same receiver class, event id, title and guide as the create call.
        ScheduleReminderUtil.cancelEventAlertAlarm(app(), Reminder.class, 42, "Keynote", "guide-7");
        assertNull(alarms.getNextScheduledAlarm());

        // This session starts a day in the past and has no end, so no alarm is expected.
        GuideEvent past = new GuideEvent(43L, 7, "Breakfast", false, start.minusDays(2).toString(), null);
        ScheduleReminderUtil.createEventAlertAlarm(app(), Reminder.class, 15, past, "guide-7", guide, false);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void aFiredReminderOpensItsSession() {
        GuideEvent session = new GuideEvent(42L, 7, "Keynote", false, start.toString(), start.plusHours(1).toString());
        ScheduleReminderUtil.createEventAlertAlarm(app(), EventAlertAlarm.class, 15, session, "guide-7", guide, false);

        // Fires the receiver directly with the saved intent instead of waiting for the alarm time.
        new EventAlertAlarm().onReceive(app(), shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification, whose text is expected to be the session title.
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Keynote", reminder.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(EventDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42, opened.getLongExtra(EventDetailsActivity.EVENT_ID, 0));
    }

    @Test
    public void scheduledSessionsOfEveryGuideGetTheirReminders() {
        // The last value, 10, is the lead time in minutes, as the trigger assertion below shows.
        new GuidebookDatabase(app()).newAppSession().getMyScheduleItemDao().insert(
                new MyScheduleItem(null, 7, "guide-7", "42", "Keynote", start.toString(), 10));

        // Schedules from the saved schedule items: one alarm, 10 minutes before start.
        ScheduleReminderUtil.updateAllAlarms(app(), Reminder.class);
        assertEquals(start.toDateTime(DateTimeZone.UTC).minusMinutes(10).getMillis(),
                alarms.getNextScheduledAlarm().triggerAtTime);

        ScheduleReminderUtil.cancelAllAlarms(app(), Reminder.class);
        assertNull(alarms.getNextScheduledAlarm());
    }
}

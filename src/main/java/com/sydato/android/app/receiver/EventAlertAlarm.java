/*
 * A broadcast receiver that turns an alarm intent carrying an EventAlert into a high-priority
 * reminder notification that opens the event details screen. onReceive decodes the alert from the
 * intent extras. It then looks up the guide, first by product identifier and then among downloaded
 * guides by id. The alarm is dropped when no guide is found or the guide id is not positive. The
 * notification is posted under the event's database id, and removeEventNotificationAtBar cancels
 * by whatever id it is given, so that database id is the value that clears a reminder.
 */
package com.sydato.android.app.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sydato.android.R;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.events.EventAlert;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.NotificationChannelManager;

public class EventAlertAlarm extends BroadcastReceiver {
    /**
     * Cancels the notification posted under this id. onReceive posts under getEventDbId(), so
     * callers must pass that value, not the event id, to remove an alert's notification.
     */
    public static void removeEventNotificationAtBar(Context context, int eventId) {
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
        mNotificationManager.cancel(eventId);
    }

    /**
     * Despite the name, this sets nothing. It returns whatever EventAlert.fromExtras decodes from
     * the intent, and onReceive treats a null result as no alert.
     */
    private EventAlert setExtras(Intent intent) {
        return EventAlert.fromExtras(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventAlert eventAlert = setExtras(intent);

        // Broadcasts whose extras do not decode into an alert are ignored.
        if (eventAlert == null) {
            return;
        }

        // The product identifier lookup comes first. Only when it finds nothing does the code fall
        // back to a downloaded guide matched by guide id.
        Guide alertGuide = GuideSet.get().get(eventAlert.getProductIdentifier());

        if (alertGuide == null) {
            alertGuide = GuideSet.get().getDownloadedWithId(eventAlert.getGuideId());
        }

        // Check if the event alert is related to a valid guide.
        if (alertGuide == null || eventAlert.getGuideId() <= 0) {
            return;
        }

        // Build notification.
        int icon = R.drawable.ic_g_notification;
        // Standalone and enterprise builds use the alarm icon instead of the default notification
        // icon.
        if (Build.isStandalone(context) || Build.isEnterprise(context)) {
            icon = R.drawable.ic_stat_alarm;
        }

        String tickerLabel = context.getString(R.string.EVENT_REMINDER, eventAlert.getEventTitle());
        // This stamps the moment the alarm fired, not the event's start time.
        long when = System.currentTimeMillis();

        String contentTitle = context.getString(R.string.REMINDER_TITLE);
        String contentText = eventAlert.getEventTitle();

        Intent notificationIntent = EventDetailsActivity.getIntent(
            context,
            eventAlert.getGuideId(),
            eventAlert.getEventId(),
            eventAlert.isAdHoc()
        );

        // When the guide id resolves to a guide, it becomes the global current guide before the
        // details activity can be opened from the notification.
        GuideParams guideParams = new GuideParams(eventAlert.getGuideId());
        if (guideParams.getGuide() != null) {
            GlobalsUtil.setGuide(guideParams.getGuide());
        }

        guideParams.setAsExtras(notificationIntent);

        // The action is set to the event's database id so that intents for different events differ
        // under Intent.filterEquals. They all use request code 0 with FLAG_UPDATE_CURRENT, so
        // without a distinct action a later alert would reuse the earlier PendingIntent and
        // overwrite its extras.
        notificationIntent.setAction(String.valueOf(eventAlert.getEventDbId()));

        // FLAG_IMMUTABLE stops the receiving side from altering the intent. FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing matching PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelManager.getSessionRemindersChannelId());
        builder.setSmallIcon(icon)
               .setTicker(tickerLabel)
               .setWhen(when)
               .setPriority(Notification.PRIORITY_HIGH)
               .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
               .setAutoCancel(true)
               .setContentTitle(contentTitle)
               .setContentText(contentText)
               .setContentIntent(contentIntent);

        Notification notification = builder.build();

        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);

        // Fire the notification.
        mNotificationManager.notify(eventAlert.getEventDbId(), notification);
    }
}

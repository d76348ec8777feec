/*
 * Lists the schedule items stored for one guide and asks ScheduleReminderUtil to create or cancel
 * each item's reminder alarm for the given receiver class. The guide is resolved once in the
 * constructor; if it is null, update and cancelAll return before querying.
 */
package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.util.ScheduleReminderUtil;

import java.util.List;
import java.util.TimeZone;

/** Sets (or cancels) the reminder alarms of the sessions that the user scheduled in one guide. */
public class AlarmUpdater {

    private final Context context;
    private final Class<? extends BroadcastReceiver> alarmReceiverClass;
    private final Guide guide;

    public AlarmUpdater(Context context, Class<? extends BroadcastReceiver> alarmReceiverClass, GuideGuideProvider provider) {
        this.context = context;
        this.alarmReceiverClass = alarmReceiverClass;
        this.guide = provider.getGuide();
    }

    public AlarmUpdater(Context context, Class<? extends BroadcastReceiver> alarmReceiverClass, int guideId) {
        // Looks the guide up among downloaded guides by id, wraps it in a provider, then defers to
        // the main constructor.
        this(context, alarmReceiverClass, new GuideGuideProvider(GuideSet.get().getDownloadedWithId(guideId)));
    }

    /**
     * Opens a new app session on each call and lists the MyScheduleItem rows whose guideId equals
     * this guide's id.
     */
    private List<MyScheduleItem> scheduled() {
        return new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().queryBuilder()
                .where(MyScheduleItemDao.Properties.GuideId.eq(guide.getGuideId())).list();
    }

    public void update() {
        if (guide == null) {
            return;
        }
        // Alarms are set using the guide's own time zone, taken from its summary, rather than the
        // device's.
        TimeZone timeZone = guide.getSummary().dateTimeZone.toTimeZone();
        for (MyScheduleItem item : scheduled()) {
            ScheduleReminderUtil.createEventAlertAlarm(context, alarmReceiverClass, item, timeZone, guide.getGuideId(), false);
        }
    }

    public void cancelAll() {
        if (guide == null) {
            return;
        }
        for (MyScheduleItem item : scheduled()) {
            // Items with a null or empty event id string are skipped because cancelling needs the
            // id as a long; Long.parseLong throws NumberFormatException for a non-numeric id.
            if (!TextUtils.isEmpty(item.getEventIdString())) {
                ScheduleReminderUtil.cancelEventAlertAlarm(context, alarmReceiverClass,
                        Long.parseLong(item.getEventIdString()), item.getEventTitle(), item.getProductIdentifier());
            }
        }
    }
}

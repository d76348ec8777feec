package com.sydato.android.controller;

import android.app.NotificationManager;
import android.content.Context;

import com.sydato.android.util.push.PushNotificationHandler;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.util.NotificationChannelManager;

/** A networking push about the user's connections, shown as a notification that opens the push's gb:// URL. */
public abstract class ConnectionNotification {

    private final Context context;
    private final PushNotificationLegacy push;
    private final int id;

    /**
     * id is the notification's id. A later notification with the same id replaces this one.
     */
    protected ConnectionNotification(Context context, PushNotificationLegacy push, int id) {
        this.context = context;
        this.push = push;
        this.id = id;
    }

    /** The notification's title (the push's message is its text). */
    protected abstract int getTitle();

    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, PushNotificationHandler.makeNotificationBuilder(context,
                NotificationChannelManager.getConnectionsChannelId(), context.getString(getTitle()), push.getMessage())
                .setContentIntent(PushNotificationHandler.createPendingIntent(context, null, push.getGbUrl()))
                .build());
    }
}

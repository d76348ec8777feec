package com.sydato.sync.messaging;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Tells the app's other screens that something changed ("PHOTO", "MY_SCHEDULE_ITEM"), as a local broadcast. */
public class BroadcastMessageManager {

    public static final String ACTION = "com.sydato.sync.messaging.MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    private final LocalBroadcastManager broadcasts;

    public BroadcastMessageManager(Context context) {
        broadcasts = LocalBroadcastManager.getInstance(context);
    }

    public void sendMessage(String message) {
        broadcasts.sendBroadcast(new Intent(ACTION).putExtra(EXTRA_MESSAGE, message));
    }
}

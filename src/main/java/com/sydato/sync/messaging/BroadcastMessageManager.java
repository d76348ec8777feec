/*
 * Sends named messages as local broadcasts on one shared action, with the name in an extra, and
 * lets each listener hear one name. Registering wraps the listener in a receiver that filters by
 * that name. The receiver is kept in a static map under a key made of the name and the listener's
 * identity, so that unregistering can find it. Registering the same pair again first drops the old
 * receiver, so the listener hears each message once.
 */
package com.sydato.sync.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/** Tells the app's other screens that something changed ("PHOTO", "MY_SCHEDULE_ITEM"), as a local broadcast. */
public class BroadcastMessageManager implements MessageManager {

    public static final String ACTION = "com.sydato.sync.messaging.MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    /** each listener's receiver, by message */
    private static final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    private final LocalBroadcastManager broadcasts;

    public BroadcastMessageManager(Context context) {
        broadcasts = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void sendMessage(String message) {
        broadcasts.sendBroadcast(new Intent(ACTION).putExtra(EXTRA_MESSAGE, message));
    }

    @Override
    public void registerListener(final String message, final MessageListener listener) {
        unregisterListener(message, listener);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every receiver gets every message sent on ACTION, so each one checks the name
                // itself.
                if (message.equals(intent.getStringExtra(EXTRA_MESSAGE))) {
                    listener.onMessage();
                }
            }
        };
        // Identity, not equals, tells listeners apart: "PHOTO" with a listener whose identity hash
        // is 42 gives the key "PHOTO/42".
        receivers.put(key(message, listener), receiver);
        broadcasts.registerReceiver(receiver, new IntentFilter(ACTION));
    }

    @Override
    public void unregisterListener(String message, MessageListener listener) {
        // Removing the entry first means a second unregister finds nothing and does nothing.
        BroadcastReceiver receiver = receivers.remove(key(message, listener));
        if (receiver != null) {
            broadcasts.unregisterReceiver(receiver);
        }
    }

    private static String key(String message, MessageListener listener) {
        return message + "/" + System.identityHashCode(listener);
    }
}

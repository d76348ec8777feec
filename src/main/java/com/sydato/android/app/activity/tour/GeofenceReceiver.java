package com.sydato.android.app.activity.tour;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;


import com.sydato.module_common.activity.ObservableActivity;

/** Hears the geofence events that Play services sends for the tour's stops (GoogleGeofenceManager's intent). */
public abstract class GeofenceReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.sydato.android.ACTION_RECEIVE_GEOFENCE_EVENT";

    public static void registerGeofenceReceiver(ObservableActivity activity, GeofenceReceiver receiver) {
        if (receiver != null) {
            // a page registers its receiver when it shows and when it becomes the first stop: once is enough
            unregisterGeofenceReceiver(activity, receiver);
            // From API 33 the export flag can be passed. NOT_EXPORTED stops other apps from
            // sending this action to the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(receiver, new IntentFilter(ACTION));
            }
        }
    }

    /**
     * This never throws for a receiver that isn't registered or is null. Registering calls it
     * first, so a receiver is never registered twice.
     */
    public static void unregisterGeofenceReceiver(ObservableActivity activity, GeofenceReceiver receiver) {
        try {
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException | NullPointerException notRegistered) {
            // not registered
        }
    }
}

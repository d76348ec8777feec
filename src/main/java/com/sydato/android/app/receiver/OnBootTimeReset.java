/*
 * Drops TrueTime's cached time information on every broadcast this receiver gets. Until TrueTime
 * syncs again, TrueTime.now() throws, and TrueTimeTimestampProvider then falls back to the device
 * clock.
 */
package com.sydato.android.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.instacart.library.truetime.TrueTime;

public class OnBootTimeReset extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TrueTime.clearCachedInfo();
    }
}

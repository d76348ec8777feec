/*
 * Stand-in for TrueTimeRx (com.instacart.library.truetime, not served by Maven Central). With no NTP server
 * here the query's settings have nothing to act on, and TrueTime's time is this device's clock.
 */
package com.instacart.library.truetime;

import android.content.Context;

public class TrueTimeRx extends TrueTime {

    private static final TrueTimeRx INSTANCE = new TrueTimeRx();

    public static TrueTimeRx build() {
        return INSTANCE;
    }

    public TrueTimeRx withSharedPreferencesCache(Context context) {
        return this;
    }

    public TrueTimeRx withConnectionTimeout(int timeoutInMillis) {
        return this;
    }

    public TrueTimeRx withNtpHost(String ntpHost) {
        return this;
    }
}

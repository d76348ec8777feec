/*
 * Stand-in for TrueTime (com.instacart.library.truetime, not served by Maven Central). TrueTime asks an NTP
 * server for the time; there is none here, so the time is this device's clock.
 */
package com.instacart.library.truetime;

import java.util.Date;

public class TrueTime {

    /**
     * Never throws here, unlike TrueTime before initialization.
     */
    public static Date now() {
        return new Date();
    }

    /** Forgets the cached NTP offset; the device clock needs none. */
    public static void clearCachedInfo() {
    }
}

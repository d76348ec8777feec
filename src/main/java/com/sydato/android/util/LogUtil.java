/*
 * Sends debug messages straight to Android's Log.d under the caller's tag.
 */
package com.sydato.android.util;

import android.util.Log;

/** Debug logging. */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}

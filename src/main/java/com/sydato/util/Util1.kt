package com.sydato.util

import android.app.Activity
import android.content.pm.ActivityInfo

object Util1 {

    /** Keeps the screen in the orientation it is in now. */
    @JvmStatic
    fun lockActivityOrientation(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    @JvmStatic
    fun unlockOrientation(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    @JvmStatic
    fun millisToSeconds(millis: Long): Long = millis / 1000
}

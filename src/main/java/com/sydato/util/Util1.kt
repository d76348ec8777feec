package com.sydato.util

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle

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

    /** A number extra, given as a number or (from a link) as text; -1 when there is none. */
    @JvmStatic
    fun getLong(key: String, extras: Bundle?): Long = when (val value = extras?.get(key)) {
        is Number -> value.toLong()
        is String -> value.toLongOrNull() ?: -1L
        else -> -1L
    }
}

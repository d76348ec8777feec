package com.sydato.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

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
    fun isGooglePlayServicesAvailable(context: Context): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    /** A large tablet (720 dp wide at least) held sideways. */
    @JvmStatic
    fun isLargeTabletLandscapeMode(context: Context): Boolean {
        val configuration = context.resources.configuration
        return configuration.smallestScreenWidthDp >= 720 && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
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

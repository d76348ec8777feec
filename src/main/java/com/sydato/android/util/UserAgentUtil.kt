package com.sydato.android.util

import android.content.Context
import android.os.Build
import com.sydato.android.R

/** The app's User-Agent: the app, its version code, the Android version and the device. */
object UserAgentUtil {
    /**
     * Shaped as app_id/gb_version (Android release; manufacturer model), with the version code as
     * an integer.
     */
    @JvmStatic
    fun makeUserAgent(context: Context): String =
        "${context.getString(R.string.app_id)}/${context.resources.getInteger(R.integer.gb_version)} " +
            "(Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
}

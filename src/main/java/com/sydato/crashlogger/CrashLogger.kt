/*
 * Wraps Crashlytics behind static calls that act only while reporting is enabled.
 * enableCrashReporting sets or clears the shared instance. Every log, exception and custom-key
 * call then goes through a null-safe call on that instance, so anything sent before enabling or
 * after disabling is silently dropped.
 */
package com.sydato.crashlogger

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashLogger {

    private var crashlytics: FirebaseCrashlytics? = null

    @JvmStatic
    fun enableCrashReporting(context: Context, enabled: Boolean) {
        if (enabled) {
            FirebaseApp.initializeApp(context)
            crashlytics = FirebaseCrashlytics.getInstance()
        } else {
            // Clearing the reference turns later calls through this object into no-ops.
            crashlytics = null
        }
    }

    @JvmStatic
    fun log(message: String) {
        crashlytics?.log(message)
    }

    @JvmStatic
    fun logException(exception: Throwable) {
        crashlytics?.recordException(exception)
    }

    @JvmStatic
    fun setBool(key: String, value: Boolean) {
        crashlytics?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setInt(key: String, value: Int) {
        crashlytics?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setLong(key: String, value: Long) {
        crashlytics?.setCustomKey(key, value)
    }


    @JvmStatic
    fun setString(key: String, value: String) {
        crashlytics?.setCustomKey(key, value)
    }
}

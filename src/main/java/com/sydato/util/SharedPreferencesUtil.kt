/*
 * Reads and writes boolean and int preferences, either in a named private preferences file or in
 * the one named after the package.
 */
package com.sydato.util

import android.content.Context

/** Values kept in the app's named preference files. */
object SharedPreferencesUtil {

    enum class PREF_TYPE { BOOLEAN, INT }

    @JvmStatic
    fun getIntPreference(context: Context, prefsName: String, key: String): Int {
        // A missing key reads as 0.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, 0)
    }

    /** A flag in the app's default preferences. */
    @JvmStatic
    fun getBooleanPreference(context: Context, key: String): Boolean =
        context.getSharedPreferences(defaultName(context), Context.MODE_PRIVATE).getBoolean(key, false)

    @JvmStatic
    fun setPreference(context: Context, key: String, value: Any, type: PREF_TYPE) =
        setPreference(context, defaultName(context), key, value, type)

    /**
     * The package name plus "_preferences" is the file PreferenceManager uses for its default
     * preferences, so both see the same values.
     */
    private fun defaultName(context: Context) = context.packageName + "_preferences"

    @JvmStatic
    fun setPreference(context: Context, prefsName: String, key: String, value: Any, type: PREF_TYPE) {
        val editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
        when (type) {
            // The value must match the type given, or the cast throws ClassCastException; apply
            // then writes in the background.
            PREF_TYPE.BOOLEAN -> editor.putBoolean(key, value as Boolean)
            PREF_TYPE.INT -> editor.putInt(key, value as Int)
        }
        editor.apply()
    }
}

package com.sydato.util

import android.content.Context

/** Values kept in the app's named preference files. */
object SharedPreferencesUtil {

    enum class PREF_TYPE { BOOLEAN, INT }

    @JvmStatic
    fun getIntPreference(context: Context, prefsName: String, key: String): Int {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, 0)
    }

    @JvmStatic
    fun setPreference(context: Context, prefsName: String, key: String, value: Any, type: PREF_TYPE) {
        val editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
        when (type) {
            PREF_TYPE.BOOLEAN -> editor.putBoolean(key, value as Boolean)
            PREF_TYPE.INT -> editor.putInt(key, value as Int)
        }
        editor.apply()
    }
}

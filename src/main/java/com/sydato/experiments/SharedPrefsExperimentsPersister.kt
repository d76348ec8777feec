/*
 * Persists experiment values in a private SharedPreferences file and reads boolean flags back from
 * it.
 */
package com.sydato.experiments

import android.content.Context

class SharedPrefsExperimentsPersister(context: Context) : ExperimentsPersister {
    private val sharedPrefsName = "Experiments-Cache"

    private val prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE)

    override fun getBoolean(key: String) : Boolean {
        // Returns false when the key is absent.
        return prefs.getBoolean(key, false)
    }

    override fun hasBoolean(key:String) : Boolean {
        // True when a value of any type is stored under the key.
        return prefs.contains(key)
    }

    override fun save(experiments: HashMap<String, Any>) {
        // All writes go into one editor, and the apply() at the end commits them together
        // asynchronously.
        val editor = prefs.edit()
        experiments.forEach {
            when(it.value) {
                is Boolean -> editor.putBoolean(it.key, it.value as Boolean)
                is String -> editor.putString(it.key, it.value as String)
                is Int -> editor.putInt(it.key, it.value as Int)
                is Float -> editor.putFloat(it.key, it.value as Float)
                is Long -> editor.putLong(it.key, it.value as Long)
                else -> return
            }
        }

        editor.apply()
    }
}

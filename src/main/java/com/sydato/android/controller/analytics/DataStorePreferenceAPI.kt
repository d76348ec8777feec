/*
 * Declares suspending operations on a typed key-value preference store: set a value, set it only
 * if the key is absent, read everything as a name-keyed map, remove one key, or clear all.
 */
package com.sydato.android.controller.analytics

import androidx.datastore.preferences.core.Preferences

interface DataStorePreferenceAPI {

    suspend fun <T>putPreference(key: Preferences.Key<T>, value: T)
    suspend fun <T>putPreferenceOnce(key: Preferences.Key<T>, value: T)
    suspend fun getAllPreferences(): Map<String, Any>
    suspend fun <T> removePreference(key: Preferences.Key<T>)
    suspend fun clearAllPreference()
}

/*
 * Implements the preference operations on the Context's shared DataStore. Each write runs as a
 * single edit transaction, which DataStore applies atomically and persists before the call
 * returns. Reads take only the first emitted snapshot of the data flow.
 */
package com.sydato.android.controller.analytics

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

class DataStorePreferenceAPIImpl(context: Context) : DataStorePreferenceAPI {

    private val dataStore: DataStore<Preferences> = context.dataStore

    override suspend fun clearAllPreference() {
        dataStore.edit {
            it.clear()
        }
    }

    /**
     * Re-keys the current snapshot by key name, so callers get plain strings instead of typed
     * keys; an empty store yields an empty map.
     */
    override suspend fun getAllPreferences(): Map<String, Any> =
        dataStore.data.first().toPreferences().asMap().entries.associate { (key, value) ->
            key.name to value
        }

    override suspend fun <T> putPreference(key: Preferences.Key<T>, value: T) {
        dataStore.edit {
            it[key] = value
        }
    }

    /**
     * The presence check and the write happen inside one serialized edit, so no other write can
     * land between them; an existing value is kept even if it differs.
     */
    override suspend fun <T> putPreferenceOnce(key: Preferences.Key<T>, value: T) {
        dataStore.edit {
            if (!it.contains(key)) {
                it[key] = value
            }
        }
    }

    override suspend fun <T> removePreference(key: Preferences.Key<T>) {
        dataStore.edit {
            it.remove(key)
        }
    }
}

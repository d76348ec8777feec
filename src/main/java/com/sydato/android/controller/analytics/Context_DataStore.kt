/*
 * Attaches one process-wide preferences DataStore, saved under a fixed name, to every Context.
 */
package com.sydato.android.controller.analytics

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.dataStore by preferencesDataStore(
    name = "analytics_properties_store"
)

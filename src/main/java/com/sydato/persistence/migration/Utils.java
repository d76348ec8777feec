package com.sydato.persistence.migration;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.BaseSessionState;

/** One-time moves of data kept by older versions of the app. */
public final class Utils {

    private static final String PREFERENCES = "migrations";
    private static final String SYNC_DB = "sync_db";

    private Utils() {
    }

    /**
     * Moves user data that older versions kept beside each guide into the app's sync database, once. This app keeps
     * My Schedule, notes and to-dos in the sync database from its first version, so there is nothing to carry over:
     * the move is only marked as done.
     */
    public static void migrateToSyncDb(Application application, BaseSessionState sessionState,
                                       Class<? extends BroadcastReceiver> alarmReceiver) {
        android.content.SharedPreferences preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Already marked as done, so the move is skipped.
        if (preferences.getBoolean(SYNC_DB, false)) {
            return;
        }
        // The flag alone marks the move as done. apply saves it in the background, and later calls
        // return early.
        preferences.edit().putBoolean(SYNC_DB, true).apply();
    }
}

/*
 * Keeps the open space's uid under one key in the private "spaces" preferences file, and takes the
 * default uid from the app's string resources.
 */
package com.sydato.persistence.spaces;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.R;

/** Which space is open, kept across launches. */
public class SharedPrefsCurrentSpacePersister {

    private static final String KEY = "current_space_uid";

    private final SharedPreferences preferences;
    private final Application application;

    public SharedPrefsCurrentSpacePersister(Application application) {
        this.application = application;
        this.preferences = application.getSharedPreferences("spaces", Context.MODE_PRIVATE);
    }

    /** The space the app opens in at first: its own. */
    String getDefault() {
        return application.getString(R.string.space_uid);
    }

    String get() {
        // Returns null until set is first called; SpacesManager then finds no current space.
        return preferences.getString(KEY, null);
    }

    void set(String uid) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value.
        preferences.edit().putString(KEY, uid).apply();
    }
}

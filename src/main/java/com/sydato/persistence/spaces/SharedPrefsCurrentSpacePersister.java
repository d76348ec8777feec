package com.sydato.persistence.spaces;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/** Which space is open, kept across launches. */
public class SharedPrefsCurrentSpacePersister {

    private static final String KEY = "current_space_uid";

    private final SharedPreferences preferences;

    public SharedPrefsCurrentSpacePersister(Application application) {
        this.preferences = application.getSharedPreferences("spaces", Context.MODE_PRIVATE);
    }

    String get() {
        return preferences.getString(KEY, null);
    }

    void set(String uid) {
        preferences.edit().putString(KEY, uid).apply();
    }
}

/*
 * Keeps one string under a single key in a private SharedPreferences file, and treats any
 * non-empty stored string as meaning the user is logged in.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** The signed-in user's session: the JWT that the back end issued, kept across launches. */
public class BaseSessionState {

    private static final String PREFS = "session_state";
    private static final String DATA_KEY = "data";

    protected static BaseSessionState instance;

    private final SharedPreferences preferences;

    protected BaseSessionState(Context context) {
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static BaseSessionState getInstance() {
        return instance;
    }

    /**
     * Returns null when nothing has been stored.
     */
    public String getData() {
        return preferences.getString(DATA_KEY, null);
    }

    public void setData(String data) {
        // apply() writes to disk asynchronously, but later reads through these preferences see the
        // new value at once.
        preferences.edit().putString(DATA_KEY, data).apply();
    }

    public boolean hasData() {
        return !TextUtils.isEmpty(getData());
    }

    public void clearData() {
        preferences.edit().remove(DATA_KEY).apply();
    }

    public boolean isUserLoggedIn() {
        return hasData();
    }
}

/*
 * Stores the device's billing key as JSON in a private SharedPreferences file and reads it back on
 * each call, through one shared instance tied to the application context.
 */
package com.sydato.android.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** Keeps the device's billing key across launches. */
public class BillingSessionState implements BillingKeyProvider {

    private static final String PREFS = "billing_session_state";
    private static final String KEY = "billing_key";

    private static BillingSessionState instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private BillingSessionState(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized BillingSessionState getInstance(Context context) {
        // The instance is rebuilt when a different application context comes in. Any activity
        // context is reduced to its application context, so the shared instance never holds an
        // activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BillingSessionState(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public boolean hasKey() {
        return getKey() != null;
    }

    @Override
    public BillingKey getKey() {
        String json = preferences.getString(KEY, null);
        // Nothing is cached here, so hasKey and getKey reflect the most recent setKey.
        return json == null ? null : gson.fromJson(json, BillingKey.class);
    }

    @Override
    public void setKey(BillingKey key) {
        if (key == null) {
            preferences.edit().remove(KEY).apply();
        } else {
            preferences.edit().putString(KEY, gson.toJson(key)).apply();
        }
    }
}

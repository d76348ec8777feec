package com.sydato.android.controller;

import android.content.Context;

/** The user's Twitter session, kept in its own preferences. */
public final class TwitterClient {

    private static final String PREFS = "twitter_session";

    private TwitterClient() {
    }

    /** Forgets the session, as signing out of the app does. */
    public static void logout(Context context) {
        // Clears only this preferences file; apply() writes it in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}

package com.sydato.persistence.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** A user's notification center (activity feed): how many of its alerts are unread. */
public class ActivityFeedEventCache {

    private final SharedPreferences preferences;

    public ActivityFeedEventCache(Context context, int userId) {
        // One preferences file per user id, so each user's count is kept apart.
        preferences = context.getSharedPreferences("activity_feed_" + userId, Context.MODE_PRIVATE);
    }

    public int getNumUnread() {
        // 0 until a count is stored.
        return preferences.getInt("num_unread", 0);
    }

    public void setNumUnread(int numUnread) {
        preferences.edit().putInt("num_unread", numUnread).apply();
    }
}

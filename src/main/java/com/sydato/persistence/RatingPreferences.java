package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/** The rating the user gave each item (by its type and id), 0 when none. */
public class RatingPreferences {

    private final SharedPreferences preferences;

    public RatingPreferences(Context context) {
        preferences = context.getSharedPreferences("ratings", Context.MODE_PRIVATE);
    }

    public int getUserRating(String type, long id) {
        // The key is the type, a dash and the id, e.g. type "a" with id 7 gives "a-7".
        return preferences.getInt(type + "-" + id, 0);
    }

    public void setUserRating(String type, long id, int rating) {
        // apply writes in the background, but the new value can be read at once.
        preferences.edit().putInt(type + "-" + id, rating).apply();
    }
}

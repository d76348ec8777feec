package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the user wants each guide's push notifications (on unless turned off). */
public class PushPreferences {

    private static final String PREFS = "push_preferences";

    private final SharedPreferences preferences;

    public PushPreferences(Context context) {
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isPushEnabled(int guideId) {
        // The key is "guide_" plus the id, e.g. "guide_12". A guide that was never set counts as
        // enabled.
        return preferences.getBoolean("guide_" + guideId, true);
    }
}

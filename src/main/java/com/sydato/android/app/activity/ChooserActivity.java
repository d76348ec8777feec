package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;

/** Picking where an item comes from (or goes to): the system's chooser. */
public class ChooserActivity {

    /**
     * Holds only a static helper and is not instantiated.
     */
    private ChooserActivity() {
    }

    /**
     * Wraps the target in the system chooser, titled with the given title.
     */
    public static Intent createChooser(Context context, Intent target, String title) {
        return Intent.createChooser(target, title);
    }
}

/*
 * Shows the guide's notes in the fragment that NotesProvider builds from the launching intent, the
 * guide id cast to int, and the screen's title.
 */
package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.NotesProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** The user's notes of the guide. */
public class NotesActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        return new NotesProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }
}

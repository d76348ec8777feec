/*
 * Shows the guide's RSS feed in the fragment that RssProvider builds from the launching intent,
 * the int-cast guide id, and the title.
 */
package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.RssProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** A guide's RSS feed. */
public class RssActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        return new RssProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }
}

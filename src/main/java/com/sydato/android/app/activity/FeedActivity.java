/*
 * Hosts the feed module's fragment from FeedProvider, handing it the launching intent, the guide
 * id narrowed to int and the activity title as a string.
 */
package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.FeedProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** The guide's feed module. */
public class FeedActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        return new FeedProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }
}

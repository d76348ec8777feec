/*
 * Shows the guide's Twitter module in the fragment that TwitterFragmentProvider builds from the
 * launching intent, the int-cast guide id, and the screen title.
 */
package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.TwitterFragmentProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** The guide's Twitter module. */
public class TwitterActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        return new TwitterFragmentProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }
}

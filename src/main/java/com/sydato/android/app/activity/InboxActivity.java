/*
 * Hosts the inbox fragment from InboxProvider, handing it the launching intent, the guide id
 * narrowed to int and the activity title as a string.
 */
package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.InboxProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** A guide's inbox. */
public class InboxActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        return new InboxProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }
}

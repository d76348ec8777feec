package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.PoisProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** A custom list or category of the guide's POIs. */
public class PoisActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        // The provider receives the whole intent, the guide id narrowed to int and the screen
        // title.
        return new PoisProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }
}

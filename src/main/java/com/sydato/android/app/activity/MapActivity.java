package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.MapProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/** A location on one of the guide's own maps. */
public class MapActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        // The guide id is cast to int, and the title is passed on as text.
        return new MapProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }
}

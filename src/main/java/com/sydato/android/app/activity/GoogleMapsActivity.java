package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.GoogleMapsProvider;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;

/**
 * The guide's Google map, with the pins that the intent names: "poi", "event" or "adHocSchedule" ids, or the
 * POIs of categories ("catcreate") and sessions of tracks ("trackcreate").
 */
public class GoogleMapsActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        // The intent goes to the provider as it is, so the pins it names reach the map.
        return new GoogleMapsProvider().createFragment(getIntent(), (int) getGuideId(), String.valueOf(getTitle()));
    }
}

package com.sydato.android.app.activity;

import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.view.GoogleMapsFragmentView;
import com.sydato.module_common.activity.ModuleActivity;

/**
 * The guide's Google map (GoogleMapsFragmentView), with the pins that the intent names: "poi", "event" or
 * "adHocSchedule" ids, or the POIs of categories ("catcreate") and sessions of tracks ("trackcreate").
 */
public class GoogleMapsActivity extends ModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_google_maps);
        Bundle arguments = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        new GoogleMapsFragmentView(this, findViewById(android.R.id.content), guide, arguments, savedInstanceState);
    }
}

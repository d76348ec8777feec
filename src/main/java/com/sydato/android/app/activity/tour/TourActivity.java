package com.sydato.android.app.activity.tour;

import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.module_common.activity.ModuleActivity;

/** A tour's overview (TourOverviewContainerView): its map, stops and description, and beginning or resuming it. */
public class TourActivity extends ModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have finished the activity, in which case no layout is set.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_tour);
        // A missing or empty id gives tour id 0, and a non-numeric one throws.
        String id = getIntent().getStringExtra("id");
        ((TourOverviewContainerView) findViewById(R.id.tourOverview)).setTourId(TextUtils.isEmpty(id) ? 0 : Long.parseLong(id));
    }
}

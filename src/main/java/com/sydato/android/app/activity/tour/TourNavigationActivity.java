/*
 * Opens the screen that walks the user through a tour. start packs the guide parameters, the tour
 * id and the track id into the intent. onCreate sets the navigation layout unless the activity is
 * already finishing after the GuideActivity setup.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;

/** Takes the user through a tour (TourNavigationView): to each stop, at each stop, then its conclusion. */
public class TourNavigationActivity extends GuideActivity {

    public static void start(Activity activity, long guideId, long tourId, long trackId, String productIdentifier) {
        Intent intent = new Intent(activity, TourNavigationActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        // The tour id and track id are stored as long extras under "id" and "trackId".
        intent.putExtra("id", tourId);
        intent.putExtra("trackId", trackId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base setup, no layout is set.
        if (!isFinishing()) {
            setContentView(R.layout.activity_tour_navigation);
        }
    }
}

package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.guide.details.DetailsActivity;
import com.sydato.module_common.GuideParams;

/** A POI's details screen, opened from a list or category (the intent's "category", for analytics). */
public class PoiActivity extends DetailsActivity {

    public PoiActivity() {
        // The 2 is handed to DetailsActivity unchanged.
        super(2);
    }

    /**
     * Builds the intent for a POI. It carries the guide's params, the POI's id under ID, and the
     * category as given, which may be null.
     */
    public static Intent getIntent(Context context, int guideId, long poiId, String category) {
        Intent intent = new Intent(context, PoiActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra(ID, poiId);
        intent.putExtra("category", category);
        return intent;
    }
}

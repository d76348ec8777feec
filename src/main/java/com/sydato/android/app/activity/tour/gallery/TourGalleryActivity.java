/*
 * Shows every image of one tour stop, stacked vertically in a scrolling screen; start packs the
 * guide id and stop id into the intent that onCreate reads back.
 */
package com.sydato.android.app.activity.tour.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideTourStopImage;

/** A tour stop's images, one under another. */
public class TourGalleryActivity extends GuideActivity {

    public static void start(Activity activity, long guideId, long stopId) {
        Intent intent = new Intent(activity, TourGalleryActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra("stopId", stopId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base activity may already be finishing during its own onCreate; stopping here means
        // no views are built for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        LinearLayout images = new LinearLayout(this);
        images.setOrientation(LinearLayout.VERTICAL);
        // A missing stopId extra reads as 0.
        long stopId = getIntent().getLongExtra("stopId", 0);
        for (GuideTourStopImage image : Persistence.TOUR_PERSISTENCE.get(getGuideId()).getTourStopImages(stopId)) {
            ImageView view = new ImageView(this);
            // Lets each view resize to keep the image's proportions, so its height follows the
            // picture.
            view.setAdjustViewBounds(true);
            // Picasso loads each file asynchronously, so the views stay empty until their images
            // arrive.
            Picasso.with(this).load(GuideBundleFactory.get(getProductIdentifier(), this).getFileUri(image.getImage())).into(view);
            images.addView(view);
        }
        // A ScrollView holds a single child, hence the LinearLayout that wraps all the images.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(images);
        setContentView(scrollView);
    }
}

package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.ui.component.ComponentButton;

/** A tour with several audio tracks (e.g. languages): the user picks one, and the tour begins with it. */
public class TourTrackSelectionActivity extends GuideActivity {

    public static void start(Context context, long guideId, long tourId) {
        Intent intent = new Intent(context, TourTrackSelectionActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra("id", tourId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        long tourId = getIntent().getLongExtra("id", 0);
        LinearLayout tracks = new LinearLayout(this);
        tracks.setOrientation(LinearLayout.VERTICAL);
        for (GuideTourMediaTrack track : Persistence.TOUR_PERSISTENCE.get(getGuideId()).getTourMediaTracks(tourId)) {
            ComponentButton button = new ComponentButton(this, null);
            button.setText(track.getName());
            button.setOnClickListener(v -> {
                TourNavigationActivity.start(this, getGuideId(), tourId, track.getId(), getProductIdentifier());
                finish();
            });
            tracks.addView(button);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(tracks);
        setContentView(scrollView);
    }
}

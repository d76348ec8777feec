/*
 * Shows one button for each media track of the tour named by the intent's id. Tapping a track asks
 * TourMediaFileManager which media is still missing. If none is missing, the activity starts
 * navigation with that track and finishes. Otherwise a download dialog runs, and its completion
 * calls begin again, so navigation starts only when a recheck finds nothing missing.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.DownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.ui.component.ComponentButton;

import java.util.List;

/**
 * A tour with several audio tracks (e.g. languages): the user picks one, its missing audio is downloaded, and the
 * tour begins with it.
 */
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
        // Nothing is built if the activity is already finishing after the base setup.
        if (isFinishing()) {
            return;
        }
        // A missing extra gives tour id 0.
        long tourId = getIntent().getLongExtra("id", 0);
        LinearLayout tracks = new LinearLayout(this);
        tracks.setOrientation(LinearLayout.VERTICAL);
        for (GuideTourMediaTrack track : Persistence.TOUR_PERSISTENCE.get(getGuideId()).getTourMediaTracks(tourId)) {
            // The buttons are built in code and stacked in a vertical layout inside a ScrollView,
            // so a long list of tracks scrolls.
            ComponentButton button = new ComponentButton(this, null);
            button.setText(track.getName());
            // The lambda captures this loop's track, so each button begins its own track.
            button.setOnClickListener(v -> begin(tourId, track.getId()));
            tracks.addView(button);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(tracks);
        setContentView(scrollView);
    }

    /** Downloads the track's audio that is missing, then begins the tour with it. */
    private void begin(long tourId, long trackId) {
        // Missing media is computed for this product, tour and track against the guide's
        // persistence.
        List<String> required = new TourMediaFileManager(getProductIdentifier(), Persistence.TOUR_PERSISTENCE.get(getGuideId()))
                .getRequiredMedia(this, tourId, trackId);
        // Nothing left to download: the tour begins at once, and finishing keeps this screen off
        // the back stack.
        if (required.isEmpty()) {
            TourNavigationActivity.start(this, getGuideId(), tourId, trackId, getProductIdentifier());
            finish();
            return;
        }
        DownloadMediaDialogFragment download = DownloadMediaDialogFragment.newInstance();
        download.setDialogProgressListener(new DownloadMediaDialogFragment.DialogProgressListener() {
            @Override
            public void onCancelled(float progress, long mediaTrackId) {
            }

            @Override
            public void onComplete(long mediaTrackId) {
                // Rechecks from scratch. If media is still missing, another download dialog opens,
                // and navigation starts only once the list comes back empty.
                begin(tourId, trackId);
            }

            @Override
            public void onError(float progress, long mediaTrackId) {
                // A failed download shows a message and starts nothing; the user can tap a track
                // again to retry.
                Toast.makeText(TourTrackSelectionActivity.this, R.string.TOUR_AUDIO_DOWNLOAD_FAILED, Toast.LENGTH_LONG).show();
            }
        });
        download.show(this, required);
    }
}

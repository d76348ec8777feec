/*
 * A RelativeLayout that shows one tour's overview and starts or resumes that tour. The constructor
 * reads the guide id, product identifier and tour id from the hosting activity's intent extras,
 * then builds persistence, metrics and the media file manager from those values. onFinishInflate
 * binds the child views, and setTourId or a finished download fills them through refresh. The
 * action button opens a resume popup once the tour is started; otherwise it opens a local/remote
 * sheet, which saves the tour type. With exactly one track, the sheet downloads any required media
 * and then launches navigation; with any other count, it opens track selection.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.DownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.RetryDownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.Util1;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TourOverviewContainerView extends RelativeLayout {

    /**
     * The constructor casts its context to this type, so inflating the view under any other kind
     * of context throws ClassCastException.
     */
    private final ObservableActivity activity;

    private final TourPreferences tourPreferences;
    private final TourPersistence tourPersistence;
    private final TourMetrics tourMetrics;
    private TourOverviewMapView mapView;
    private ImageView coverImageView;
    private TextView nameView;
    private TextView durationView;
    private TourDescriptionView descriptionView;
    private TourOverviewStopsView stopListView;
    private String productIdentifier;
    private GuideParams params;
    /**
     * Both ids stay 0 when the extras lack them; a tourId of 0 makes getTour fall back to the
     * guide's first tour.
     */
    private long tourId, guideId = 0;
    private TourMediaFileManager tourMediaFileManager;
    private DownloadMediaDialogFragment downloadMediaDialog;
    private RetryDownloadMediaDialogFragment retryDialog;
    private TourRemoteForkSheetDialog remoteFork;
    /**
     * Loaded for the current tourId in the constructor and again in setTourId; it stays null when
     * no tour persistence exists for the guide.
     */
    private List<GuideTourMediaTrack> tracks;
    private View actionButton;
    private TourResumePopupView resumePopupView;
    private TextView beginTourLabel;

    @SuppressWarnings("WeakerAccess")
    public TourOverviewContainerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        activity = (ObservableActivity) context;

        activity.activityObservable.register(activityObserver);

        // This must run before the persistence lookups below, because they are keyed by the
        // guideId and productIdentifier it fills in.
        extractIntentExtras();

        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourMetrics = new TourMetrics();
        tourMediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);

        if (tourPersistence != null) {
            tracks = tourPersistence.getTourMediaTracks(tourId);
        }

        this.setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
    }

    /**
     * Receives the outcome of the media download that beginNewTour or the retry dialog started,
     * and records every outcome through tourMetrics.
     */
    private DownloadMediaDialogFragment.DialogProgressListener dialogProgressListener = new DownloadMediaDialogFragment.DialogProgressListener() {
        @Override
        public void onCancelled(float progress, long mediaTrackId) {
            tourMetrics.trackAudioDownload(false, progress, mediaTrackId, true);
        }

        @Override
        public void onComplete(long mediaTrackId) {
            tourMetrics.trackAudioDownload(true, 1F, mediaTrackId, false);
            // Downloads are only started for single-track tours, so the first track is the one
            // being navigated.
            TourNavigationActivity.start((Activity) getContext(), guideId, tourId, tracks.get(0).getId(), productIdentifier);
            // Posting defers refresh to the UI queue, so it runs after this callback returns, when
            // the tour has been marked as started.
            getRootView().post(() -> refresh() );
        }

        @Override
        public void onError(float progress, long mediaTrackId) {
            tourMetrics.trackAudioDownload(false, progress, mediaTrackId, false);
            // retryDialog is created together with downloadMediaDialog in beginNewTour, so it
            // exists whenever a download can fail.
            retryDialog.show((Activity) getContext());
        }
    };

    private RetryDownloadMediaDialogFragment.ActionClickListener dialogActionClickListener = new RetryDownloadMediaDialogFragment.ActionClickListener() {
        @Override
        public void onNegative() {
            retryDialog.dismiss();
        }

        // A retry records a new enqueue and recomputes the required media, so files fetched before
        // the failure are not asked for again.
        @Override
        public void onPositive() {
            tourMetrics.enqueueAudioDownload(guideId, tourId, tracks.get(0).getId());

            downloadMediaDialog.show((Activity) getContext(), getRequiredMedia(getTour(), tracks.get(0)));

            retryDialog.dismiss();
        }
    };

    private View.OnClickListener resumeTourListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            resumeTour();
        }
    };

    /**
     * The saved progress is reset first, so the label and the map show the tour as not started
     * before the local/remote choice appears.
     */
    private View.OnClickListener beginTourListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            resetTour();
            showBeginNewTourFork();
        }
    };

    /**
     * Keeps the map and the begin/resume label current after the activity resumes, for example on
     * return from navigation.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onResume() {
            super.onResume();

            mapView.refresh();
            setActionButtonLabel();
        }
    };

    private OnClickListener actionClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The saved stop position is read before branching and is only used on the resume
            // path.
            float currentPosition = tourPreferences.getCurrentStopPosition(productIdentifier, tourId);

            final GuideTour tour = getTour();
            // With no tour found, a click does nothing.
            if (tour != null) {
                if (tour.isTourStarted(productIdentifier)) {
                    showStartOptions(currentPosition);
                } else {
                    showBeginNewTourFork();
                }
            }
        }
    };

    /**
     * The tour type is saved before anything is launched, so navigation reads the choice made in
     * the sheet.
     */
    private void beginNewTour(final TourType tourType) {
        setTourType(tourType);

        if (tracks.size() == 1) {

            downloadMediaDialog = DownloadMediaDialogFragment.newInstance();

            downloadMediaDialog.setDialogProgressListener(dialogProgressListener);

            retryDialog = RetryDownloadMediaDialogFragment.newInstance();

            retryDialog.setActionClickListener(dialogActionClickListener);

            List<String> requiredMedia = getRequiredMedia(getTour(), tracks.get(0));

            // When nothing is required, navigation starts at once; otherwise the dialog fetches
            // the list and its onComplete starts navigation.
            if (requiredMedia.isEmpty()) {
                TourNavigationActivity.start((Activity) getContext(), guideId, tourId, tracks.get(0).getId(), productIdentifier);
            } else {
                downloadMediaDialog.show((Activity) getContext(), requiredMedia);
            }
        } else {
            // Also taken when the track list is empty; there the user picks a track instead of the
            // first one being assumed.
            TourTrackSelectionActivity.start(getContext(), guideId, tourId);
        }
    }

    /**
     * Any RuntimeException, such as NumberFormatException from a non-numeric id, is printed and
     * swallowed, so fields assigned before the failure keep their values. An id of "12" gives
     * tourId 12, and a missing or empty id gives 0.
     */
    private void extractIntentExtras() {
        if (activity.getIntent() == null) {
            return;
        }
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            try {
                params = new GuideParams(extras);
                Guide guide = params.getGuide();
                guideId = guide != null ? guide.getGuideId() : 0;
                productIdentifier = guide != null ? guide.getProductIdentifier() : "";
                String idString = extras.getString("id", "");
                tourId = !TextUtils.isEmpty(idString) ? Long.valueOf(idString) : 0;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null tour yields an empty list, which beginNewTour treats as nothing to download.
     */
    private List<String> getRequiredMedia(GuideTour tour, GuideTourMediaTrack mediaTrack) {
        if (tour != null) {
            return tourMediaFileManager.getRequiredMedia(getContext(), tour.getId(), mediaTrack.getId());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * A positive tourId is looked up directly; otherwise the first stored tour is returned and its
     * id is written into tourId, so later calls take the direct path. It returns null when no
     * persistence exists or the guide has no tours.
     */
    private GuideTour getTour() {
        if (tourPersistence != null && tourId > 0) {
            return tourPersistence.getGuideTour(tourId);
        }

        if (tourPersistence != null) {
            List<GuideTour> tours = tourPersistence.getGuideTours();
            if (!tours.isEmpty()) {
                tourId = tours.get(0).getId();
            }
            return !tours.isEmpty() ? tours.get(0) : null;
        }

        return null;
    }

    private void refresh() {
        // Map visibility is set even when no tour is found; the other views are filled only for a
        // found tour.
        this.setMapView();
        final GuideTour tour = getTour();
        if (tour != null) {
            setCoverImage(tour);
            setName(tour);
            setDescription(tour);
            setStopList(tour);
            setDuration(tour);
            setActionButtonLabel();
            mapView.refresh();
        }
    }

    private void resetTour() {
        // reset takes a list of tour ids, so only this tour's progress is cleared.
        tourPreferences.reset(productIdentifier, Arrays.asList(tourId));
        mapView.refresh();
        setActionButtonLabel();
    }

    private void resumeTour() {
        // Resumes with the media track saved in preferences, not with the first loaded track.
        long mediaTrackId = tourPreferences.getCurrentMediaTrack(productIdentifier, tourId);
        TourNavigationActivity.start(activity, guideId, tourId, mediaTrackId, productIdentifier);
    }

    /**
     * Calls getTour, which may pick the first tour and set tourId; the label stays unchanged when
     * there is no tour.
     */
    private void setActionButtonLabel() {
        if (getTour() != null) {
            beginTourLabel.setText(getTour().isTourStarted(productIdentifier) ? R.string.RESUME_TOUR : R.string.BEGIN_TOUR);
        }
    }

    private void setCoverImage(final GuideTour tour) {
        // Without a product identifier no guide bundle is resolved, so the placeholder itself is
        // loaded as the cover.
        if (!TextUtils.isEmpty(productIdentifier)) {
            GuideBundle bundle = GuideBundleFactory.get(productIdentifier, getContext());
            final RequestCreator requestCreator = Picasso.with(getContext()).load(bundle.getFileUri(tour.getCover()));
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.placeholder(R.drawable.cover_placeholder);
            requestCreator.into(coverImageView);
        } else {
            final RequestCreator requestCreator = Picasso.with(getContext()).load(R.drawable.cover_placeholder);
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.placeholder(R.drawable.cover_placeholder);
            requestCreator.into(coverImageView);
        }
    }

    private void setDescription(GuideTour tour) {
        String description = tour != null ? tour.getDescription() : "";
        descriptionView.setDescription(description);
    }

    /**
     * The caller passes a non-null tour; the label text comes from TourOverviewLabelCalculator
     * over that tour's stops.
     */
    private void setDuration(GuideTour tour) {
        if (tourPersistence != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            String stopLabel = new TourOverviewLabelCalculator(
                    getContext(),
                    tourPersistence,
                    productIdentifier,
                    stops
            ).getLabel();
            durationView.setText(stopLabel);
        }
    }

    private void setMapView() {
        // The map is hidden when Google Play services are unavailable on the device.
        boolean has_play_services = Util1.isGooglePlayServicesAvailable(getContext());
        mapView.setVisibility(has_play_services ? VISIBLE : GONE);
    }

    private void setName(GuideTour tour) {
        nameView.setText(tour.getName());
    }

    private void setStopList(GuideTour tour) {
        if (tourPersistence != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            List<String> stopNames = new ArrayList<>();
            for (GuideTourStop stop : stops) {
                stopNames.add(stop.getName());
            }
            stopListView.setStops(stopNames);
        }
    }

    private void setTourType(TourType tourType) {
        tourPreferences.setTourType(productIdentifier, tourId, tourType.name());
    }

    /**
     * The sheet is built once and reused; each of its buttons saves the chosen type through
     * beginNewTour and then dismisses the sheet.
     */
    private void showBeginNewTourFork(){
        if(remoteFork == null){
            remoteFork = new TourRemoteForkSheetDialog(getContext());

            remoteFork.setIsLocalClickListener(view -> {
                beginNewTour( TourType.LOCAL );
                remoteFork.dismiss();
            });

            remoteFork.setIsRemoteClickListener(view -> {
                beginNewTour( TourType.REMOTE );
                remoteFork.dismiss();
            });
        }

        // The show is skipped while the sheet is already visible, so repeated taps do not stack
        // it.
        if (remoteFork != null && !remoteFork.isShowing()) {
            remoteFork.show();
        }
    }

    /**
     * Looks up the stop after the saved position and shows its rank plus one. For example,
     * position 2.0 gives 3.0; a stop of rank 3 is labelled "4", and a missing stop or a null rank
     * is labelled "1".
     */
    private void showStartOptions(float currentPosition) {
        final float nextPosition = currentPosition + 1;

        final GuideTourStop stop = tourPersistence.getTourStopByRank(tourId, nextPosition);
        final int div = (stop != null && stop.getRank() != null) ? stop.getRank() : -1;
        final String stopNumber = String.valueOf(div >= 0 ? div + 1 : 1);

        // The popup is created once, anchored to the action button, and rebound on every call with
        // the current stop number and tracks.
        if (resumePopupView == null) {
            resumePopupView = new TourResumePopupView(
                    actionButton,
                    activity,
                    tourPreferences,
                    productIdentifier,
                    guideId
            );
        }
        resumePopupView.bind(stopNumber, tracks, resumeTourListener, beginTourListener);

        if (!resumePopupView.isShowing()) {
            resumePopupView.show();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering stops the activity's resume callbacks from reaching this view after it
        // leaves the window.
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final Toolbar toolbar = findViewById(com.sydato.chat.R.id.toolbar);
        TourActivity tourActivity = null;

        // A ClassCastException when the host is not a TourActivity is caught and leaves
        // tourActivity null, which hides the toolbar below.
        try {
            tourActivity = (TourActivity) getContext();

        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        if (toolbar != null && tourActivity != null) {
            tourActivity.setSupportActionBar(toolbar);
            // The back arrow is shown except on large tablets in landscape.
            if (!Util1.isLargeTabletLandscapeMode(getContext()) && tourActivity.getSupportActionBar() != null) {
                tourActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ActionBarUtil.setBackButtonIcon(tourActivity, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
            }
            ActionBarUtil.setOverflowIcon(toolbar, R.drawable.ic_actionbar_overflow, R.color.navbar_icon_primary);
        } else if (toolbar != null) {
            toolbar.setVisibility(GONE);
        }

        mapView = findViewById(R.id.mapView);
        coverImageView = findViewById(R.id.coverImage);
        nameView = findViewById(com.sydato.chat.R.id.name);
        durationView = findViewById(R.id.tourDuration);
        descriptionView = findViewById(com.sydato.apps.gac.android.R.id.description);
        stopListView = findViewById(R.id.stopList);

        actionButton = findViewById(R.id.actionButton);
        actionButton.setOnClickListener(actionClickListener);

        final ImageView actionIcon = findViewById(R.id.actionIcon);
        actionIcon.setImageDrawable(DrawableUtil.tint(getContext(), R.drawable.ic_map_pointer, R.color.button_primary_bgd));

        beginTourLabel = findViewById(R.id.beginTourLabel);
        // This must follow the beginTourLabel lookup, since it sets that view's text.
        setActionButtonLabel();

        mapView.refresh();

        descriptionView.setGuide(guideId);
    }

    /**
     * Call this only after inflation, because it uses mapView. The tracks are reloaded for the new
     * id before refresh redraws the views.
     */
    public void setTourId(long tourId) {
        this.tourId = tourId;
        if (tourPersistence != null) {
            tracks = tourPersistence.getTourMediaTracks(tourId);
        }
        mapView.setTourId(tourId);
        refresh();
    }

}

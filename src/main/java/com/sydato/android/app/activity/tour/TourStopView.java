/*
 * Shows one stop of a guided tour as a scrollable page, with its image, name, description, audio
 * player, photo count, progress indicator and a next/finish button. The constructor reads the
 * guide and track from the hosting activity's intent and opens that guide's tour persistence.
 * onFinishInflate then binds the child views, and refresh(stop) fills them from persistence and
 * configures the audio player. The pager drives the page through onPageSelected, onNextPage and
 * onSkipToStop, which save progress to TourPreferences and start or stop audio and the device
 * position sensing. refresh and setAsLastStop use views bound in onFinishInflate, so they must run
 * after inflation.
 */
package com.sydato.android.app.activity.tour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.audio.AudioUtil;
import com.sydato.android.app.activity.tour.audio.DevicePositionDetector;
import com.sydato.android.app.activity.tour.gallery.TourGalleryActivity;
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
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DisplayUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Collections;
import java.util.List;

public class TourStopView extends FrameLayout implements NavigationPageView {

    private TourAudioPlayerView audioPlayerView;
    private TourDescriptionView descriptionView;
    private GuideTourStop tourStop;
    private TextView stopName;
    private String productIdentifier;
    private ImageView stopImageView;
    /**
     * Stays 0 when the intent carries no guide; persistence and lookups are then keyed by 0.
     */
    private long guideId = 0L;
    /**
     * Selects which media track of the stop is played; read from the "trackId" intent extra.
     */
    private long trackId = 0L;
    private TourPersistence tourPersistence;
    private TourProgressIndicatorView progressIndicator;
    private TourProgressPopupView progressPopup;
    private DevicePositionDetector devicePositionDetector;
    private TourListenTutorialDialogFragment listenTutorialDialog;
    private TourPreferences tourPreferences;
    /**
     * Recomputed on every refresh and passed to the progress popup when it is first created.
     */
    private Boolean isRemote = false;
    private TourMetrics tourMetrics;
    private final ObservableActivity activity;
    private TextView numPhotos;
    private View nextButton;
    /**
     * Decides in onNextPage whether tour progress is reset (last stop) or advanced.
     */
    private Boolean isLastStop = false;
    private TextView nextButtonLabel;
    private ImageView nextButtonIcon;
    private TourSkipDestinationFabView skipDestinationFabView;
    private AppBarLayout appBar;
    private NestedScrollView scrollView;
    private NavigationPageClickListener pageClickListener;

    public TourStopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the context is not an ObservableActivity, so all setup is skipped
        // and activity stays null.
        if (this.isInEditMode()) {
            activity = null;
            return;
        }

        // The hosting activity must be an ObservableActivity. Intent extras are read first because
        // guideId selects the TourPersistence opened below.
        activity = (ObservableActivity) context;
        extractIntentExtras();
        activity.activityObservable.register(activityObserver);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourMetrics = new TourMetrics();
        devicePositionDetector = new DevicePositionDetector(getContext());
        devicePositionDetector.setDevicePositionListener(devicePositionListener);

        this.setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
    }

    /**
     * Records the autoplay decision in the metrics. When audio does not start on its own and this
     * is the tour's first stop, a tutorial on how to listen is shown instead.
     */
    private void autoPlayAudio() {
        boolean shouldAutoplay = audioPlayerView.shouldAutoplay();
        tourMetrics.setAutoPlayAudio(shouldAutoplay);
        if (shouldAutoplay) {
            audioPlayerView.play();
        } else {
            if (isOverallFirstStop()) {
                showListenTutorialDialog();
            }
        }
    }

    /**
     * Shared by onNextPage and onSkipToStop to stop position sensing and release the player when
     * the page is left.
     */
    private void cleanUp() {
        devicePositionDetector.unregisterListener();
        audioPlayerView.cleanup();
    }

    private void dismissListenTutorialDialog() {
        if (listenTutorialDialog != null) {
            listenTutorialDialog.dismiss();
        }
    }

    /**
     * Follows the activity lifecycle so the position sensor is not listened to while paused. On
     * resume it is re-registered only when the stop has audio.
     */
    private final ActivityDelegate.Observer activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onPause() {
            devicePositionDetector.unregisterListener();
            super.onPause();
        }

        @Override
        public void onResume() {
            if (audioPlayerView.isAudioAvailable()) {
                devicePositionDetector.registerListener();
            }
            super.onResume();
        }
    };

    /**
     * Any RuntimeException while parsing the extras is printed and swallowed. Fields assigned
     * before the failure keep their new values, and the rest keep their defaults. A missing guide
     * gives an empty product identifier and guideId 0, which makes the refresh and navigation
     * methods skip their guarded work.
     */
    private void extractIntentExtras() {
        if (activity.getIntent() == null) {
            return;
        }
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                Guide guide = params.getGuide();
                productIdentifier = guide != null ? params.getGuide().getProductIdentifier() : "";
                guideId = guide != null ? guide.getGuideId() : 0L;
                trackId = extras.getLong("trackId");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the file name of the stop's first image, or "" when it has none; callers test for
     * emptiness before loading.
     */
    private String getStopImage(long stopId) {
        List<GuideTourStopImage> images = tourPersistence.getTourStopImages(stopId);
        return !images.isEmpty() ? images.get(0).getImage() : "";

    }


    /**
     * A null stop or null rank maps to -1, so only a stop whose rank is exactly 0 counts; for
     * example rank 0 gives true and rank 3 gives false.
     */
    private boolean isOverallFirstStop() {
        int stopPosition = tourStop != null ? (tourStop.getRank() != null ? tourStop.getRank().intValue() : -1) : -1;
        return tourStop != null && stopPosition == 0;
    }

    /**
     * Pairs with the registration in the constructor so the detached view is no longer called back
     * by the activity or the sensor.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        activity.activityObservable.unregister(activityObserver);
        devicePositionDetector.unregisterListener();
    }

    /**
     * guideId is already set by the constructor at this point, so the description view receives
     * the real guide.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollView = findViewById(com.sydato.ui.R.id.scrollView);
        appBar = findViewById(R.id.appBar);
        setAppBarBehavior();
        nextButtonLabel = findViewById(R.id.nextButtonLabel);
        // The label is hidden from accessibility because its text is copied into the button's
        // content description, which avoids reading it twice.
        nextButtonLabel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        nextButtonIcon = findViewById(R.id.nextButtonIcon);
        Drawable drawable = DrawableUtil.tint(getContext(), R.drawable.ic_map_pointer, R.color.button_primary_bgd);
        nextButtonIcon.setImageDrawable(drawable);
        stopImageView = findViewById(R.id.stopImage);
        stopImageView.setOnClickListener(stopImageClickListener);
        stopName = findViewById(com.sydato.chat.R.id.name);
        descriptionView = (TourDescriptionView) findViewById(com.sydato.apps.gac.android.R.id.description);
        descriptionView.setGuide(guideId);
        audioPlayerView = (TourAudioPlayerView) findViewById(R.id.audioPlayer);
        progressIndicator = (TourProgressIndicatorView) findViewById(R.id.progressIndicator);
        progressIndicator.setOnClickListener(progressButtonClickListener);
        progressIndicator.themeForStop();
        skipDestinationFabView = findViewById(com.sydato.apps.gac.android.R.id.skipToDestination);
        skipDestinationFabView.themeForStop();
        numPhotos = findViewById(R.id.numPhotos);
        nextButton = findViewById(R.id.nextScreenButton);
        nextButton.setContentDescription(nextButtonLabel.getText());
        // Clicks are dropped until a NavigationPageClickListener has been set.
        nextButton.setOnClickListener(view -> {
           if(pageClickListener != null){
            pageClickListener.onNextClicked();
           }
        });
    }

    /**
     * Landscape starts with the app bar collapsed and portrait starts expanded, both without
     * animation.
     */
    private void setAppBarBehavior() {
        boolean isLandscape = DisplayUtil.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            appBar.setExpanded(false, false);
        } else {
            appBar.setExpanded(true, false);
        }
    }

    /**
     * When leaving forward, the last stop resets the saved progress of this tour. Any other stop
     * stores its rank as the current position, for example rank 2 is stored as 2.0f, and a null
     * rank is stored as -1. cleanUp runs even when no product or stop is known.
     */
    @Override
    public void onNextPage() {
        if (!TextUtils.isEmpty(productIdentifier) && tourStop != null) {
            float stopPosition = tourStop.getRank() == null ? -1 : tourStop.getRank().floatValue();

            TourPreferences preferences = Persistence.TOUR_PREFERENCES.get();
            if(isLastStop){
                preferences.reset(productIdentifier, Collections.singletonList(tourStop.getTourId()));
            }else {
                preferences.setCurrentStopPosition(productIdentifier, tourStop.getTourId(), stopPosition);
            }
        }
        cleanUp();
    }

    /**
     * Marks the stop as reached rather than en route, starts position sensing only if audio
     * exists, then autoplays or shows the tutorial.
     */
    @Override
    public void onPageSelected() {
        if (!TextUtils.isEmpty(productIdentifier) && tourStop != null) {
            tourPreferences.setEnrouteToStop(productIdentifier, tourStop.getTourId(), false);
            if (audioPlayerView.isAudioAvailable()) {
                devicePositionDetector.registerListener();
            }
            autoPlayAudio();
            progressIndicator.refresh(tourStop);
        }
    }

    @Override
    public void onSkipToStop() {
        cleanUp();
    }

    /**
     * Looks up the media of this stop for the intent's track and gives its URI to the player. It
     * also builds the media metadata with the stop's first image and attaches an analytics event
     * for playback. A missing tour row gives tourId 0 in that event.
     */
    private void setAudioPlayer() {
        if (audioPlayerView != null && tourStop != null && !TextUtils.isEmpty(productIdentifier)) {
            GuideBundle bundle = GuideBundleFactory.get(productIdentifier, getContext());
            GuideTour guideTour = tourPersistence.getGuideTour(tourStop.getTourId());
            Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);
            long tourId = guideTour != null ? guideTour.getId() : 0L;
            TourMediaFileManager tourMediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);
            GuideTourMedia guideTourMedia = tourPersistence.getTourMediaByTrack(trackId, tourStop.getId(), false);
            Uri mediaFileUri = tourMediaFileManager.getMediaFileUri(getContext(), guideTourMedia);
            audioPlayerView.setAudioUri(mediaFileUri);
            Uri imageFileUri = bundle.getFileUri(getStopImage(tourStop.getId()));
            final MediaMetadataCompat metadata = AudioUtil.createMediaMetadata(tourPersistence, tourStop, guide, imageFileUri);
            audioPlayerView.setAudioMetadata(metadata);
            TrackerEvent trackerEvent = tourMetrics.createAudioPlayedTrackerEvent(guideId, tourId, guideTourMedia);
            audioPlayerView.setTrackerEvent(trackerEvent);
        }
    }

    /**
     * The listener reads tourStop at touch time. It consumes touches, which blocks scrolling, when
     * the description is null or empty. Otherwise it returns false and the scroll view scrolls
     * normally.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setScrollable() {
        scrollView.setOnTouchListener((android.view.View view, MotionEvent motionEvent) -> {
            return tourStop.getDescription() != null ? tourStop.getDescription().isEmpty() : true;
        });
    }

    /**
     * Shows a placeholder until Picasso finishes loading the first image from the guide bundle.
     * When the stop has no image, the view is left as it was.
     */
    private void setStopImage() {
        if (stopImageView != null && tourStop != null && !TextUtils.isEmpty(productIdentifier)) {
            String imageName = getStopImage(tourStop.getId());
            if (!TextUtils.isEmpty(imageName)) {
                GuideBundle bundle = GuideBundleFactory.get(productIdentifier, getContext());
                RequestCreator requestCreator = Picasso.with(getContext()).load(bundle.getFileUri(imageName));
                requestCreator.placeholder(R.drawable.cover_placeholder);
                requestCreator.into(stopImageView);
            }
        }
    }

    private void setName() {
        String stopName = tourStop != null ? tourStop.getName() : "";
        this.stopName.setText(stopName);
    }

    private void setDescription() {
        String description = tourStop != null ? tourStop.getDescription() : "";
        descriptionView.setDescription(description);
    }

    /**
     * The counter is only visible when the stop has at least two photos: a count of 1 hides it and
     * a count of 3 shows it with 3 in the formatted text. The text is set in both cases.
     */
    private void setNumPhotos() {
        long photoCount = tourPersistence.getTourStopImagesCount(tourStop.getId());
        boolean hasMultiplePhotos = photoCount > 1;
        numPhotos.setVisibility(hasMultiplePhotos ? View.VISIBLE : View.GONE);
        numPhotos.setText(getResources().getString(R.string.NUM_PHOTOS, photoCount));
    }

    /**
     * Expects a non-null stop, since the photo count and tour type lookups dereference it. The
     * fill order does not matter, but isRemote is updated here before the popup can be created by
     * a click.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void refresh(GuideTourStop tourStop) {
        this.tourStop = tourStop;
        setStopImage();
        setName();
        setDescription();
        setAudioPlayer();
        setNumPhotos();
        setScrollable();

        // update popup
        if (progressPopup != null) {
            // The popup is refreshed only if it already exists; otherwise it picks up the stop
            // when it is first created.
            progressPopup.refresh(this.tourStop);
        }

        isRemote = tourPreferences.isTourType(productIdentifier, tourStop.getTourId(), TourType.REMOTE.name());
        skipDestinationFabView.setTour(productIdentifier, guideId, tourStop.getTourId());
    }


    /**
     * Creates the popup once, on the first click, with the current isRemote value, and reuses it
     * afterwards. show() is called only when the popup is not already visible.
     */
    private final View.OnClickListener progressButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (progressPopup == null) {
                progressPopup = new TourProgressPopupView(progressIndicator, activity, productIdentifier, guideId, isRemote);
                progressPopup.refresh(tourStop);
            }
            if (!progressPopup.isShowing()) {
                progressPopup.show();
            }
        }
    };


    /**
     * Sensor changes are ignored while a headset is connected.
     */
    private DevicePositionDetector.Listener devicePositionListener = new DevicePositionDetector.Listener() {

        @Override
        public void onPositionUpdate(boolean isFaceDown, boolean isInPocket) {
            if (audioPlayerView.isHeadsetOn()) {
                return;
            }
            // Both conditions must hold: face down and in a pocket selects the voice-call stream
            // and closes the tutorial. Any other combination, for example face down but not in a
            // pocket, returns to the music stream.
            boolean isMuted = isFaceDown && isInPocket;
            if (isMuted) {
                dismissListenTutorialDialog();
                audioPlayerView.setStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                audioPlayerView.setStreamType(AudioManager.STREAM_MUSIC);
            }
        }
    };

    /**
     * One dialog fragment instance is kept and shown again on later calls.
     */
    private void showListenTutorialDialog() {
        if (listenTutorialDialog == null) {
            listenTutorialDialog = TourListenTutorialDialogFragment.newInstance();
        }
        listenTutorialDialog.show(activity);
    }


    /**
     * Opens the gallery for this stop only when it has at least one image; otherwise the tap does
     * nothing.
     */
    private final View.OnClickListener stopImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tourStop != null) {
                long stopId = tourStop.getId();
                List<GuideTourStopImage> images = tourPersistence.getTourStopImages(stopId);
                if (images.size() > 0) {
                    TourGalleryActivity.start(activity, guideId, stopId);
                }
            }
        }
    };

    /**
     * Switches the button between a finish-tour checkmark with 4dp of right padding and a
     * next-destination map pointer without padding. The content description is then synced with
     * the label. nextButton must already be bound, so this needs onFinishInflate to have run.
     */
    public void setAsLastStop(boolean state) {
        this.isLastStop = state;
        if (state && nextButtonLabel != null && nextButtonIcon != null) {
            int rightPadding = DisplayUtil.dpToPx(getContext(), 4);
            nextButtonIcon.setPadding(0, 0, rightPadding, 0);
            Drawable drawable = DrawableUtil.tint(getContext(), R.drawable.ic_checkmark, R.color.button_primary_bgd);
            nextButtonIcon.setImageDrawable(drawable);
            nextButtonLabel.setText(R.string.FINISH_TOUR);
        } else if (nextButtonLabel != null && nextButtonIcon != null) {
            nextButtonIcon.setPadding(0, 0, 0, 0);
            Drawable drawable = DrawableUtil.tint(getContext(), R.drawable.ic_map_pointer, R.color.button_primary_bgd);
            nextButtonIcon.setImageDrawable(drawable);
            nextButtonLabel.setText(R.string.NEXT_DESTINATION);
        }
        nextButton.setContentDescription(nextButtonLabel.getText());
    }

    /**
     * Ignored when the audio player view is not bound yet.
     */
    public void setAudioService(AudioPlayerService audioPlayerService) {
        if (audioPlayerView != null) {
            audioPlayerView.setAudioService(audioPlayerService);
        }
    }

    @Override
    public void setNavigationPageClickListener(NavigationPageClickListener clickListener) {
        this.pageClickListener = clickListener;
    }
}

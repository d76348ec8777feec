/*
 * Guides the user to the next tour stop by showing the stop name, a map, an audio player and a
 * button that declares arrival. The constructor reads the ids from the launching intent and loads
 * the tour, and `usingGps()` depends on that tour. `refresh(stop)` then points the name, map,
 * geofence and audio at one stop. `onPageSelected` or `setAsFirstStop` registers the geofence
 * receiver and connects location services, and an enter event calls `arriveAtStop`, which notifies
 * `geofenceEventListener`. On remote tours, the end of the map zoom starts a timed fill that calls
 * `moveToNextStop` without a tap, and `activityObserver` forwards activity lifecycle calls to the
 * map.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.audio.AudioUtil;
import com.sydato.android.app.activity.tour.audio.DevicePositionDetector;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.android.util.PermissionsUtil;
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
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.WaitingProgressBar;
import com.sydato.ui.util.AppThemeUtil;

import java.util.List;

public class TourEnrouteView extends FrameLayout implements NavigationPageView,
        AnimationCompleteListener {

    /**
     * Radius in meters of the circular region that `setGeofence` builds around each stop's
     * coordinates.
     */
    private static final float GEOFENCE_RADIUS = 30.48F; // 100 ft, in meters
    private TourEnrouteMapView mapView;
    private WaitingProgressBar waitingProgressBar;

    /**
     * These ids stay 0 when the intent has no extras or parsing fails early, and `tourId` 0 is
     * still used to look up the tour.
     */
    private long guideId = 0;
    private long trackId = 0;
    private long tourId = 0;

    private GuideTour tour;
    private GuideTourStop tourStop;
    private NavigationPageClickListener pageClickListener;
    /**
     * Set by `arriveAtStop(Location)` and cleared by `refresh`. While it is true, each `onResume`
     * runs the arrival again with a fresh location.
     */
    private boolean arrivedAtStop = false;
    /**
     * Decides where audio autoplay happens: `setAudioService` when true, `onPageSelected` when
     * false. It also picks the instruction text.
     */
    private boolean firstStop = false;
    private String productIdentifier;

    private TourAudioPlayerView audioPlayerView;
    private TourProgressIndicatorView walkingManProgressIndicator;
    private TourSkipDestinationFabView skipDestinationFabView;
    private ComponentButton reachedStopButton;
    private GeofenceEventListener geofenceEventListener;

    private TextView stopName;
    private TextView instructionLabel;

    private CircularMaskView circularMask;
    private StopImagePopupView imagePopup;
    private GoogleGeofenceManager geofenceHelper;
    private TourStopGeofenceReceiver geofenceReceiver;
    private TourProgressPopupView progressPopup;
    private TourMetrics metrics;
    private DevicePositionDetector devicePositionDetector;

    private final ObservableActivity activity;

    private final TourPreferences tourPreferences;
    private final TourPersistence tourPersistence;

    /**
     * Both values are milliseconds. The fill duration goes to `waitingProgressBar.startWaiting`,
     * and the delay goes to `postDelayed` in `mapZoomAnimationComplete`.
     */
    private int CONTINUE_BUTTON_FILL_DURATION = 2500;
    private int POST_FILL_ANIMATION_DELAY = 500;
    private boolean isRemote;

    /**
     * The context must be an `ObservableActivity`, or the cast throws. Order matters here: the
     * intent extras must be read before the persistence lookups that use `guideId` and `tourId`,
     * and the tour must be loaded before `usingGps()` is asked.
     */
    public TourEnrouteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (ObservableActivity)context;
        extractIntentExtras();
        activity.activityObservable.register(activityObserver);

        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tour = tourPersistence.getGuideTour(tourId);

        if (usingGps()) initGeofenceHelper();

        this.metrics = new TourMetrics();
        devicePositionDetector = new DevicePositionDetector(getContext());
        devicePositionDetector.setDevicePositionListener(devicePositionListener);

        // Computed in the constructor so it is ready when `onFinishInflate` picks the remote or
        // walking layout.
        isRemote = Persistence.TOUR_PREFERENCES.get().isTourType(productIdentifier, tourId, TourType.REMOTE.name());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mapView.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After this, the sensors, geofence receiver, location services, map and mask are
        // released, and the activity observer is removed, so later lifecycle callbacks no longer
        // reach this view.
        devicePositionDetector.unregisterListener();

        if (usingGps()) {
            GeofenceReceiver.unregisterGeofenceReceiver(activity, geofenceReceiver);
            disconnectLocationServices();
        }

        circularMask.cleanup();
        mapView.cleanup();
        activity.activityObservable.unregister(activityObserver);
        waitingProgressBar.cancel();
    }

    /**
     * Called only when `usingGps()` is true. With GPS disabled, `geofenceHelper` stays null, which
     * is why its callers check `usingGps()` or null first.
     */
    private void initGeofenceHelper() {
        this.geofenceHelper = new GoogleGeofenceManager(getContext());
        this.geofenceReceiver = new TourStopGeofenceReceiver();
    }

    /**
     * Both early returns leave the ids at 0 and `productIdentifier` null. `TextUtils.isEmpty`
     * treats null as empty, so `setAudioPlayer`, `setEnroute` and `setPopupImage` then do nothing.
     */
    private void extractIntentExtras() {
        Intent intent = activity.getIntent();
        if (intent == null) return; // nothing to do.

        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) return; // nothing to do.

        // When a `RuntimeException` is thrown partway through, the fields assigned before the
        // throw keep their values and the rest keep their defaults.
        try {
            // Extract the extras
            GuideParams guideParams = new GuideParams(bundle);
            Guide guide = guideParams.getGuide();
            // Falls back to an empty string when the params hold no guide.
            productIdentifier = guide != null ? guideParams.getGuide().getProductIdentifier() : "";

            guideId = guide != null ? guide.getGuideId() : 0;
            trackId = bundle.getLong("trackId");
            tourId = bundle.getLong("id");
        } catch (RuntimeException e) {
            // Don't crash if we accidentally mess something up, just leave
            // the page
            e.printStackTrace();
        }
    }

    /**
     * Relays activity lifecycle events to `mapView`, which needs them forwarded from its host
     * activity to run.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onLowMemory() {
            super.onLowMemory();
            mapView.onLowMemory();
        }

        @Override
        public void onPostCreate(Bundle savedState) {
            super.onPostCreate(savedState);
            mapView.onCreate(savedState);
        }

        @Override
        public void onResume() {
            super.onResume();
            mapView.onResume();

            if (audioPlayerView.isAudioAvailable()) {
                devicePositionDetector.registerListener();
            }

            // Replays an arrival recorded before the pause. This reads the helper's current
            // location, saves it, tracks the stop as reached again and calls `onArrived` again.
            if (arrivedAtStop) arriveAtStop();
        }

        @Override
        public void onPause() {
            super.onPause();
            devicePositionDetector.unregisterListener();
            mapView.onPause();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            mapView.onSaveInstanceState(outState);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mapView.onDestroy();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // The geofence is registered only for the location request code, when permission was
            // granted and the helper exists, that is, when GPS is in use.
            if (PermissionsUtil.requestedPermissionGranted(grantResults) && requestCode == PermissionsUtil.LOCATION_REQUEST_CODE && geofenceHelper != null) {
                geofenceHelper.registerGeofence();
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        circularMask = (CircularMaskView) findViewById(R.id.circularMask);

        instructionLabel = (TextView) findViewById(R.id.instructionLabel);
        instructionLabel.setOnTouchListener(labelTouchListener);
        instructionLabel.setTextColor(AppThemeUtil.getColor(getContext(), R.color.navbar_text_main));

        stopName = (TextView) findViewById(com.sydato.apps.gac.android.R.id.stopName);
        stopName.setOnTouchListener(labelTouchListener);
        stopName.setTextColor(AppThemeUtil.getColor(getContext(), R.color.navbar_text_main));

        // The map is created with the bundle stored under the intent's "savedInstanceState" extra,
        // or with null when there is no intent.
        mapView = (TourEnrouteMapView) findViewById(R.id.mapView);
        mapView.setTourId(tourId);
        mapView.onCreate(getSavedInstanceState());
        mapView.setMapZoomAnimationCompleteListener(this);

        walkingManProgressIndicator = (TourProgressIndicatorView) findViewById(R.id.progressIndicator);
        walkingManProgressIndicator.setOnClickListener(progressButtonClickListener);
        walkingManProgressIndicator.themeForEnroute();

        skipDestinationFabView = (TourSkipDestinationFabView) findViewById(com.sydato.apps.gac.android.R.id.skipToDestination);
        skipDestinationFabView.themeForEnroute();
        skipDestinationFabView.setTour(productIdentifier, guideId, tourId);

        audioPlayerView = (TourAudioPlayerView)findViewById(R.id.audioPlayer);
        audioPlayerView.setIconTintColor(R.color.navbar_text_main);

        reachedStopButton = (ComponentButton) findViewById(R.id.reachedStop);
        reachedStopButton.setOnClickListener(reachedStopClickListener);

        waitingProgressBar = (WaitingProgressBar) findViewById(R.id.waitingProgress);

        setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.navbar_bgd));
        audioPlayerView.setVisibility(GONE);

        // Remote tours hide the walking progress indicator and the skip control, and the button
        // reads "Continue" instead of a declaration of arrival.
        if (isRemote) {
            walkingManProgressIndicator.setVisibility(INVISIBLE);
            skipDestinationFabView.setVisibility(INVISIBLE);
            reachedStopButton.setText(R.string.CONTINUE);
        } else {
            walkingManProgressIndicator.setVisibility(VISIBLE);
            skipDestinationFabView.setVisibility(VISIBLE);
            reachedStopButton.setText(R.string.IVE_REACHED_THIS_STOP);
        }

        setInstructionLabel();
    }

    /**
     * Callback for the Map's zoom animation complete
     */
    @Override
    public void mapZoomAnimationComplete() {
        if (isRemote) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitingProgressBar.startWaiting(CONTINUE_BUTTON_FILL_DURATION, onButtonFillComplete);
                }
            }, POST_FILL_ANIMATION_DELAY);
        }
    }

    /**
     * Uses the helper's current location rather than a geofence's triggering location, and does
     * nothing when GPS is off.
     */
    private void arriveAtStop() {
        if (usingGps()) arriveAtStop(geofenceHelper.getMyLocation());
    }

    private Bundle getSavedInstanceState() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            return intent.getBundleExtra("savedInstanceState");
        } else {
            return null;
        }
    }

    @Override
    public void onNextPage() {
        cleanUp();
    }

    /**
     * Marks the stop as enroute, refreshes the map, the progress indicator and any popup, then
     * registers the geofence receiver before connecting the helper. Audio autoplays here only for
     * stops that are not the first; the first stop waits for `setAudioService`.
     */
    @Override
    public void onPageSelected() {
        setEnroute(tourStop);

        if (usingGps()) mapView.enableMyLocation();

        mapView.refresh(tourStop);

        walkingManProgressIndicator.refresh(tourStop);

        if (progressPopup != null) {
            progressPopup.refresh(tourStop);
        }

        if (usingGps()) {
            GeofenceReceiver.registerGeofenceReceiver(activity, geofenceReceiver);
            geofenceHelper.connect();
        }

        if (audioPlayerView.isAudioAvailable()) {
            devicePositionDetector.registerListener();
        }

        if (!firstStop) autoPlayAudio();
    }

    /**
     * Shared by `onNextPage` and `onSkipToStop` to release location, map, mask, sensor and audio
     * resources when leaving this page.
     */
    private void cleanUp() {
        if (usingGps()) {
            disconnectLocationServices();
            GeofenceReceiver.unregisterGeofenceReceiver(activity, geofenceReceiver);
        }

        mapView.cleanup();
        circularMask.cleanup();

        devicePositionDetector.unregisterListener();
        audioPlayerView.cleanup();
    }

    private void disconnectLocationServices() {
        if (this.geofenceHelper != null && usingGps()) {
            geofenceHelper.unregisterGeofence();
            geofenceHelper.disconnect();
        }
    }

    private void dismissImagePopup() {
        if(imagePopup != null) imagePopup.dismiss();
    }

    /**
     * Returns the first image listed for the stop, or an empty string when the stop has none.
     */
    private String getStopImage(long tourStopId) {
        String image = "";

        List<GuideTourStopImage> tourStopImages = tourPersistence.getTourStopImages(tourStopId);
        if (!tourStopImages.isEmpty()) {
            image = tourStopImages.get(0).getImage();
        }

        return image;
    }

    private boolean hasStopImage(long tourStopId) {
        return tourPersistence.getTourStopImages(tourStopId).size() > 0;
    }

    /**
     * Disabling the button blocks a second tap from advancing twice. Under GPS the current
     * location is saved and attached to the metrics. The declaration metric is sent only for
     * non-remote tours, while the reached metric is sent in every case. Cancelling the progress
     * bar keeps a pending fill from calling this again.
     */
    private void moveToNextStop() {
        reachedStopButton.setEnabled(false);

        Location location = null;
        if (usingGps()) {
            location = geofenceHelper.getMyLocation();
            tourPreferences.saveLocation(location);
        }

        if (!isRemote) metrics.trackTourStopDeclaration(guideId, productIdentifier, tourStop, location);
        metrics.trackTourStopReached(guideId, productIdentifier, tourStop, location);

        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }

        waitingProgressBar.cancel();

        if (pageClickListener != null) pageClickListener.onNextClicked();
    }

    /**
     * Resolves the stop's media for the current `trackId` and turns it into a file URI. It builds
     * the player metadata from the stop's first image and attaches a tracker event. The player is
     * left hidden.
     */
    private void setAudioPlayer(GuideTourStop tourStop) {
        if (audioPlayerView == null || tourStop == null || TextUtils.isEmpty(productIdentifier)) return;

        GuideBundle guideBundle = GuideBundleFactory.get(productIdentifier, getContext());
        TourPersistence tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        Guide guide = GuideSet.get().getDownloadedWithId((int)guideId);
        TourMediaFileManager tourMediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);
        long tourId = tourStop.getTourId();
        GuideTourMedia media = tourPersistence.getTourMediaByTrack(trackId, tourStop.getId(), true);
        Uri audioUri = tourMediaFileManager.getMediaFileUri(getContext(), media);
        audioPlayerView.setAudioUri(audioUri);

        String image = getStopImage(tourStop.getId());
        MediaMetadataCompat metadata = AudioUtil.createMediaMetadata(tourPersistence, tourStop, guide,
                guideBundle.getFileUri(image));

        audioPlayerView.setAudioMetadata(metadata);

        TrackerEvent trackerEvent = metrics.createAudioPlayedTrackerEvent(guideId, tourId, media);
        audioPlayerView.setTrackerEvent(trackerEvent);

        audioPlayerView.setVisibility(GONE);
    }

    /**
     * Persists, per product and tour, that the user is enroute to a stop. It is skipped without a
     * product identifier.
     */
    private void setEnroute(GuideTourStop stop) {
        if (TextUtils.isEmpty(productIdentifier) || stop == null) return;
        tourPreferences.setEnrouteToStop(productIdentifier, stop.getTourId(), true);
    }

    /**
     * The request id is the stop id as a string, which is the id a geofence event reports back.
     */
    private void setGeofence(GuideTourStop stop) {
        if (stop == null || !usingGps()) return;

        Geofence.Builder builder = new Geofence.Builder();
        builder.setRequestId(String.valueOf(stop.getId()));
        builder.setTransitionTypes(1); // enter transition

        builder.setCircularRegion(stop.getLatitude().floatValue(), stop.getLongitude().floatValue(), GEOFENCE_RADIUS);
        builder.setExpirationDuration(-1L); // never expires

        Geofence geofence = builder.build();
        geofenceHelper.setGeofence(geofence);
    }

    private void setMapView(GuideTourStop stop) {
        if (stop == null) return;
        mapView.setTourStop(stop);
    }

    /**
     * Leaves the popup without an image when the stop has no image or no stop is set.
     */
    private void setPopupImage() {
        if (imagePopup == null || TextUtils.isEmpty(productIdentifier)) return;

        String image = "";
        if (tourStop != null) {
            image = getStopImage(tourStop.getId());
        }

        if (!TextUtils.isEmpty(image)) {
            GuideBundle guideBundle = GuideBundleFactory.get(productIdentifier, getContext());
            imagePopup.setImage(guideBundle.getFileUri(image));
        }
    }

    private void setStopName(GuideTourStop stop) {
        String name = "";
        if (stop != null) {
            name = stop.getName();
        }

        stopName.setText(name);
    }

    /**
     * The popup is created lazily on the first touch. It opens only when the stop has at least one
     * image, and `tourStop` must be set by then.
     */
    private void showImagePopup() {
        if (imagePopup == null) {
            imagePopup = new StopImagePopupView(this);
            setPopupImage();
        }

        if (hasStopImage(tourStop.getId())) {
            imagePopup.show();
        }
    }

    /**
     * Called when the remote fill completes, and advances exactly as a button tap would.
     */
    private final WaitingProgressBar.Listener onButtonFillComplete = () -> moveToNextStop();

    /**
     * Built on the first tap and filled with the current stop. After that, `onPageSelected` keeps
     * it refreshed.
     */
    private final View.OnClickListener progressButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (progressPopup == null) {
                progressPopup = new TourProgressPopupView(walkingManProgressIndicator,
                        activity, productIdentifier, guideId, isRemote);
                progressPopup.refresh(tourStop);
            }

            if (!progressPopup.isShowing()) {
                progressPopup.show();
            }
        }
    };

    private final View.OnClickListener reachedStopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            moveToNextStop();
        }
    };

    private void autoPlayAudio() {
        boolean autoplay = audioPlayerView.shouldAutoplay();
        metrics.setAutoPlayAudio(autoplay);

        if (autoplay) audioPlayerView.play();
    }

    /**
     * The event first goes to the view's own handler. `ACTION_DOWN` opens the image popup, and
     * `ACTION_UP` while it is showing closes it, so the image stays visible only while the label
     * is held.
     */
    private final View.OnTouchListener labelTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            view.onTouchEvent(motionEvent);

            if (imagePopup != null && imagePopup.isShowing()
                    && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                dismissImagePopup();
                return true;
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                showImagePopup();
                return true;
            }

            return false;
        }
    };

    /**
     * Defaults to true when no tour was loaded, for example when `tourId` 0 matches nothing.
     */
    private boolean usingGps() {
        boolean enabled = true;
        if (tour != null) {
            enabled = !tour.getGpsDisabled();
        }

        return enabled;
    }

    /**
     * With a headset on, the stream is left unchanged. Otherwise audio goes to the voice-call
     * stream only when the device is both near and moving. For example, near=true with
     * moving=false selects `STREAM_MUSIC`.
     */
    private final DevicePositionDetector.Listener devicePositionListener = new DevicePositionDetector.Listener() {
        @Override
        public void onPositionUpdate(boolean near, boolean moving) {
            if (audioPlayerView.isHeadsetOn()) {
                return;
            }

            boolean useEarpiece = near && moving;
            if (useEarpiece) {
                audioPlayerView.setStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                audioPlayerView.setStreamType(AudioManager.STREAM_MUSIC);
            }
        }
    };

    /**
     * Resets the arrival flag for the new stop and updates the name, map marker, geofence region
     * and audio source.
     */
    public void refresh(GuideTourStop stop) {
        this.tourStop = stop;
        arrivedAtStop = false;
        setStopName(tourStop);
        setMapView(tourStop);
        setGeofence(tourStop);
        setAudioPlayer(tourStop);
    }

    /**
     * The map is marked as the first stop only when the stop's rank is 0 or `force` is true. For
     * example, rank 2 with force=false leaves the map unchanged. Like `onPageSelected`, this
     * registers the receiver and connects location services. It prompts for location permission
     * only when enabled on a non-remote tour.
     */
    public void setAsFirstStop(boolean enabled, boolean force) {
        this.firstStop = enabled;
        setInstructionLabel();

        if (mapView != null && tourStop != null) {
            double stopRank = tourStop.getRank();
            boolean isFirstStop = stopRank == 0;

            if (isFirstStop || force) {
                mapView.setAsFirstStop(enabled);
            }
        }

        walkingManProgressIndicator.refresh(tourStop);

        if (usingGps()) {
            GeofenceReceiver.registerGeofenceReceiver(activity, geofenceReceiver);
            geofenceHelper.connect();
        }

        if (enabled && audioPlayerView != null && audioPlayerView.isAudioAvailable()) {
            devicePositionDetector.registerListener();
        }

        if (enabled && !isRemote) PermissionsUtil.showLocationRequest(activity, R.string.LOCATION_PERMISSION_MAP_MESSAGE, true);
    }

    /**
     * The first stop's autoplay waits until this point, when the player has a service to play
     * through.
     */
    public void setAudioService(AudioPlayerService audioService) {
        if (audioPlayerView != null) {
            audioPlayerView.setAudioService(audioService);
        }

        if (firstStop) autoPlayAudio();
    }

    public void setGeofenceEventListener(GeofenceEventListener listener) {
        this.geofenceEventListener = listener;
    }

    /**
     * A remote tour always gets the remote text. Otherwise the text depends on `firstStop`.
     */
    public void setInstructionLabel() {
        if (isRemote) this.instructionLabel.setText(R.string.TOUR_REMOTE_INSTRUCTION);
        else if (firstStop && this.instructionLabel != null) this.instructionLabel.setText(R.string.PLEASE_PROCEED_TO);
        else if (this.instructionLabel != null) this.instructionLabel.setText(R.string.FOLLOW_THE_PATH_TO);
    }

    @Override
    public void setNavigationPageClickListener(NavigationPageClickListener listener) {
        pageClickListener = listener;
    }

    @Override
    public void onSkipToStop() {
        cleanUp();
    }

    /**
     * Records the arrival, then unregisters the geofence and disconnects, so location services
     * stay off until `onPageSelected` or `setAsFirstStop` connects them again.
     */
    private void arriveAtStop(Location location) {
        arrivedAtStop = true;
        tourPreferences.saveLocation(location);

        metrics.trackTourStopReached(guideId, productIdentifier, tourStop, location);

        disconnectLocationServices();
        if (geofenceEventListener != null) geofenceEventListener.onArrived();
    }

    /**
     * Ignores events that are missing or carry an error. An enter transition passes the location
     * that triggered it on to the arrival handling.
     */
    public class TourStopGeofenceReceiver extends GeofenceReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            GeofencingEvent event = GeofencingEvent.fromIntent(intent);

            if (event == null || event.hasError()) return; // nothing to do.
            if (event.getGeofenceTransition() == 1) arriveAtStop(event.getTriggeringLocation()); // enter transition
        }
    }
}

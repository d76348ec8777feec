/*
 * Draws a tour's route on a GoogleMap and then zooms toward the tour's current stop. setupMap
 * clears the map and disables interactions. It then fits the camera to the bounds of the tour's
 * path coordinates, adds a dot per stop (in the highlight colour for the current stop), puts START
 * and FINISH labels on the first and last stops, and draws the path polyline. setupMapPath is a
 * separate step: after two seconds it animates the camera to centre the current stop at a zoom
 * derived from the present one. When that animation finishes, the listener is told. Stops are read
 * from TourPersistence again by each helper, and the current stop is recognised by rank equality.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.maps.android.ui.IconGenerator;
import com.sydato.android.R;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.ui.util.DrawableUtil;

import java.util.List;

public class RemoteEnrouteMapGenerator implements TourEnrouteMapView.EnrouteMapGenerator {

    /**
     * Padding handed with the path bounds to TourMapUtil when the camera is first placed.
     */
    private final int INITIAL_PADDING = 150;
    /**
     * Passed with the camera's current zoom to TourMapUtil.calculateZoomLevelByMultiple to get the
     * target zoom for the focus animation.
     */
    private final float ZOOM_MULTIPLE = 2.2f;
    /**
     * Milliseconds that startAnimation waits before calling animateToPoint.
     */
    private final int DELAY_BEFORE_ANIMATION = 2000;
    /**
     * Milliseconds the camera animation toward the current stop lasts.
     */
    private final int ANIMATION_DURATION = 1000;

    private Context context;
    private TourPersistence tourPersistence;
    private GoogleMap map;
    private GuideTourStop currentTourStop;
    private GuideTour tour;
    private int pathColor;
    private int pathWidth;
    private int badgeColor;
    private int highlightedBadgecolor;
    private MapBoundsGenerator mapBoundsGenerator;
    private AnimationCompleteListener listener;
    private MapView mapView;

    /**
     * Only a finished animation notifies the listener; a cancelled one, for example one
     * interrupted by another camera move, reports nothing, so the listener must not wait on it.
     */
    private GoogleMap.CancelableCallback animationCompleteCallback = new GoogleMap.CancelableCallback() {
        @Override
        public void onFinish() {
            listener.mapZoomAnimationComplete();
        }

        @Override
        public void onCancel() {

        }
    };

    public RemoteEnrouteMapGenerator(Context context,
                                     TourPersistence tourPersistence,
                                     GoogleMap map,
                                     GuideTourStop currentTourStop,
                                     GuideTour tour,
                                     int pathColor,
                                     int pathWidth,
                                     int badgeColor,
                                     int highlightedBadgecolor,
                                     MapBoundsGenerator mapBoundsGenerator,
                                     AnimationCompleteListener animationCompleteListener,
                                     MapView mapView) {
        this.context = context;
        this.tourPersistence = tourPersistence;
        this.map = map;
        this.currentTourStop = currentTourStop;
        this.tour = tour;
        this.pathColor = pathColor;
        this.pathWidth = pathWidth;
        this.badgeColor = badgeColor;
        this.highlightedBadgecolor = highlightedBadgecolor;
        this.mapBoundsGenerator = mapBoundsGenerator;
        this.listener = animationCompleteListener;
        this.mapView = mapView;
    }

    private void addTourStopMarkers() {
        if (tour != null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());
            // Both bitmaps are built once and shared by every marker, so no bitmap is built per
            // stop.
            Bitmap marker = createMarker(badgeColor);
            Bitmap markerToHighlight = createMarker(highlightedBadgecolor);

            for (int i=0; i < tourStops.size(); i++) {
                GuideTourStop tourStop = tourStops.get(i);
                LatLng latLng = new LatLng(tourStop.getLatitude(), tourStop.getLongitude());
                // Only the stop whose rank equals the current stop's rank gets the highlight
                // bitmap; every other stop gets the plain one.
                Bitmap markerToUse = stopIsCurrentStop(tourStop) ? markerToHighlight : marker;

                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .anchor(.5f, .5f)
                        .alpha(1)
                        .icon(BitmapDescriptorFactory.fromBitmap(markerToUse)));
            }
        }
    }

    private void animateToPoint() {
        if (map != null) {
            // Uses currentTourStop without a null check, as stopIsCurrentStop does, so the
            // generator needs a current stop.
            LatLng newFocus = new LatLng(currentTourStop.getLatitude(), currentTourStop.getLongitude());
            float currentZoom = map.getCameraPosition().zoom;
            float newZoom = TourMapUtil.calculateZoomLevelByMultiple(currentZoom, ZOOM_MULTIPLE);
            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
            cameraPositionBuilder.target(newFocus);
            cameraPositionBuilder.zoom(newZoom);
            CameraPosition cameraPosition = cameraPositionBuilder.build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            // The zoom is computed from wherever the camera stands when the delayed call runs,
            // normally the bounds fit that setupMap made.
            map.animateCamera(cameraUpdate, ANIMATION_DURATION, animationCompleteCallback);
        }
    }

    @Override
    public void cleanup() {
    }

    private void createLabels() {
        // With a single-stop tour the first and last stop are the same stop, so both START and
        // FINISH are placed at one position.
        GuideTourStop tourStop = getFirstStop();
        if (tourStop != null) {
            String start = context.getResources().getString(R.string.START);
            // Only START is upper-cased; FINISH is shown as the string resource gives it.
            start = start.toUpperCase();
            LatLng latLng = new LatLng(tourStop.getLatitude(), tourStop.getLongitude());
            if (stopIsCurrentStop(tourStop)) {
                TourMapUtil.addLabelToMap(context, map, latLng, start, highlightedBadgecolor, 3);
            } else {
                TourMapUtil.addLabelToMap(context, map, latLng, start, badgeColor, 2);
            }
        }

        tourStop = getLastStop();
        if (tourStop != null) {
            String finish = context.getResources().getString(R.string.FINISH);
            LatLng latLng = new LatLng(tourStop.getLatitude(), tourStop.getLongitude());
            if (stopIsCurrentStop(tourStop)) {
                TourMapUtil.addLabelToMap(context, map, latLng, finish, highlightedBadgecolor, 3);
            } else {
                TourMapUtil.addLabelToMap(context, map, latLng, finish, badgeColor, 2);
            }
        }
    }

    /**
     * Makes a round dot bitmap. The tinted map_dot_bgd is the icon background, and an empty square
     * View of map_dot_size pixels is the content, so IconGenerator renders the background at that
     * size.
     */
    private Bitmap createMarker(int color) {
        IconGenerator iconGenerator = new IconGenerator(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.map_dot_size);

        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.map_dot_bgd, null);
        Drawable tinted = DrawableUtil.tint(drawable, color);

        iconGenerator.setBackground(tinted);
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        iconGenerator.setContentView(view);

        return iconGenerator.makeIcon();
    }

    private void drawPath(List<LatLng> pathCoordinates) {
        if (map != null) {
            PolylineOptions pathOptions = new PolylineOptions()
                    .addAll(pathCoordinates)
                    .color(pathColor)
                    .width(pathWidth)
                    .zIndex(0.0f)
                    .startCap(new RoundCap())
                    .endCap(new RoundCap());
            map.addPolyline(pathOptions);
        }
    }

    @Override
    public void enableMyLocation(Context context) {
        // setMyLocationEnabled throws a SecurityException without location permission, hence the
        // check first.
        if (map != null && PermissionsUtil.hasLocationPermission(context)) {
            map.setMyLocationEnabled(true);
        }
    }

    private GuideTourStop getFirstStop() {
        GuideTourStop tourStop = null;
        if (tour != null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());
            if (!tourStops.isEmpty()) {
                tourStop = tourStops.get(0);
            }
        }

        return tourStop;
    }

    private GuideTourStop getLastStop() {
        GuideTourStop tourStop = null;
        if (tour != null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());
            // For an empty list this index is -1, but the emptiness check below keeps it from
            // being used.
            int index = tourStops.size() - 1;
            if (!tourStops.isEmpty()) {
                tourStop = tourStops.get(index);
            }
        }

        return tourStop;
    }

    private void setInitialCameraPosition() {
        if (map != null) {
            List<LatLng> pathCoordinates = TourMapUtil.getTourStopPathCoordinates(tourPersistence, tour);
            LatLngBounds latLngBounds = mapBoundsGenerator.createBounds(pathCoordinates);
            // moveCamera jumps with no animation, so the fitted view is already in place before
            // markers and labels are added.
            map.moveCamera(TourMapUtil.newLatLngBoundsCameraUpdate(mapView, latLngBounds, INITIAL_PADDING));
        }
    }

    @Override
    public void setupMap(Context context) {
        if (map != null) {
            // Clearing first removes markers, labels and polylines from an earlier setup, so
            // calling setupMap again does not stack duplicates.
            map.clear();
            TourMapUtil.disableInteractions(map);
            setInitialCameraPosition();
            addTourStopMarkers();
            createLabels();
            showPath();
        }
    }

    @Override
    public void setupMapPath() {
        // The path itself is drawn in setupMap; this step only schedules the zoom toward the
        // current stop.
        startAnimation();
    }

    private void showPath() {
        List<LatLng> pathCoordinates = TourMapUtil.getTourStopPathCoordinates(tourPersistence, tour);
        drawPath(pathCoordinates);
    }

    private void startAnimation() {
        // A Handler made with no Looper binds to the calling thread, so this must be called on a
        // Looper thread such as the main thread, where GoogleMap calls must run. Each call posts
        // its own delayed animation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                animateToPoint();
            }
        }, DELAY_BEFORE_ANIMATION);
    }

    /**
     * Stops are matched by rank value, not by object identity, so a stop freshly loaded from
     * persistence counts as current when its rank equals currentTourStop's.
     */
    private Boolean stopIsCurrentStop(GuideTourStop tourStop) {
        return currentTourStop.getRank().equals(tourStop.getRank());
    }

}

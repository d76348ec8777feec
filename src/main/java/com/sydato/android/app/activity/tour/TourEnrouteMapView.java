/*
 * Hosts a Play services MapView and, once the map is ready, builds a RemoteEnrouteMapGenerator
 * that draws the tour for the stop being approached. Callers set the tour id, zoom listener and
 * location flag, then call refresh. The first refresh only requests the map and re-enters itself
 * when it arrives. The host must forward its lifecycle callbacks to the MapView through the
 * matching methods, and calls cleanup to let the current generator release what it holds.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.sydato.android.R;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.ui.util.AppThemeUtil;

/**
 * The map on the way to a stop: the tour's stops and path, the stop to reach highlighted, zooming in on it; the
 * user's location when allowed. It is drawn once Play services' map is ready.
 */
public class TourEnrouteMapView extends FrameLayout {

    /** Draws the tour on the map. */
    public interface EnrouteMapGenerator {
        void setupMap(Context context);

        void setupMapPath();

        void enableMyLocation(Context context);

        void cleanup();
    }

    /**
     * Created in code as the only child; it draws nothing unless the host forwards onCreate,
     * onResume and the other lifecycle calls.
     */
    private final MapView mapView;
    /**
     * Null when the context is not an activity whose intent carries a guide; refresh then draws
     * nothing.
     */
    private final TourPersistence tourPersistence;
    private GoogleMap map;
    private EnrouteMapGenerator generator;
    private AnimationCompleteListener listener;
    private GuideTourStop tourStop;
    private long tourId;
    /**
     * Remembered so that a generator built later by refresh also shows the user's location, even
     * if enableMyLocation ran before the map was ready.
     */
    private boolean myLocation;

    public TourEnrouteMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView);
        tourPersistence = TourMapUtil.getTourPersistence(context);
    }

    public void setTourId(long tourId) {
        this.tourId = tourId;
    }

    public void setMapZoomAnimationCompleteListener(AnimationCompleteListener listener) {
        this.listener = listener;
    }

    public void setTourStop(GuideTourStop tourStop) {
        this.tourStop = tourStop;
    }

    public void setAsFirstStop(boolean firstStop) {
        refresh(tourStop);
    }

    public void enableMyLocation() {
        myLocation = true;
        // Before the first drawn refresh there is no generator, and only the flag is kept for the
        // next one.
        if (generator != null) {
            generator.enableMyLocation(getContext());
        }
    }

    /** Draws the tour with this stop as the one to reach. */
    public void refresh(GuideTourStop stop) {
        this.tourStop = stop;
        if (map == null) {
            // The callback stores the map and refreshes with tourStop, the stop most recently set,
            // so a stop passed in while waiting for the map is the one drawn.
            mapView.getMapAsync(googleMap -> {
                map = googleMap;
                refresh(tourStop);
            });
            return;
        }
        // Without a stop, or without the guide's tours, there is nothing to draw and no generator
        // is made.
        if (stop == null || tourPersistence == null) {
            return;
        }
        int pathColor = AppThemeUtil.getColor(getContext(), R.color.navbar_icon_primary);
        // Each drawing refresh replaces the generator with a new one, built from the current stop,
        // the tour looked up by tourId, the theme's colours and the zoom listener.
        generator = new RemoteEnrouteMapGenerator(getContext(), tourPersistence, map, stop, tourPersistence.getGuideTour(tourId),
                pathColor, getResources().getDimensionPixelSize(R.dimen.base_h_padding_x_tight), pathColor,
                AppThemeUtil.getColor(getContext(), R.color.button_primary_bgd), new MapBoundsGenerator(), listener, mapView);
        // The map is set up before the path is drawn on it, and location is enabled last, on the
        // finished map.
        generator.setupMap(getContext());
        generator.setupMapPath();
        if (myLocation) {
            generator.enableMyLocation(getContext());
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void cleanup() {
        if (generator != null) {
            generator.cleanup();
        }
    }
}

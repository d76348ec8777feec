/*
 * Draws the tour's stops as markers joined by a dark grey line, then fits the camera around them.
 * The MapView is created in the constructor, where the map is also requested. refresh draws only
 * once the map, the guide's persistence and a non-zero tour id are all present, so whichever of
 * map arrival or setTourId comes last triggers the drawing. Attaching to and detaching from the
 * window drive the map's start, resume, pause and stop.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sydato.persistence.TourPersistence;

import java.util.List;

/** The tour's stops and the path between them, on its overview's map (once Play services' map is ready). */
public class TourOverviewMapView extends FrameLayout {

    private final MapView mapView;
    private final TourPersistence tourPersistence;
    private GoogleMap map;
    private long tourId;

    public TourOverviewMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView);
        tourPersistence = TourMapUtil.getTourPersistence(context);
        // onCreate must run before the map is requested and resumed; passing null means no saved
        // map state is restored.
        mapView.onCreate(null);
        mapView.getMapAsync(googleMap -> {
            map = googleMap;
            refresh();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The map starts and resumes on attach, then pauses and stops in reverse order on detach,
        // so it runs only while the view is in a window.
        mapView.onStart();
        mapView.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        mapView.onPause();
        mapView.onStop();
        super.onDetachedFromWindow();
    }

    public void setTourId(long tourId) {
        this.tourId = tourId;
        refresh();
    }

    public void refresh() {
        // Tour id 0 stands for no tour set, for example when the fragment received no id.
        if (map == null || tourPersistence == null || tourId == 0) {
            return;
        }
        // Clearing first keeps repeated refreshes from stacking duplicate markers and lines.
        map.clear();
        List<LatLng> path = TourMapUtil.getTourStopPathCoordinates(tourPersistence, tourPersistence.getGuideTour(tourId));
        // An unknown tour, or one without stops, leaves a cleared map with its default camera.
        if (path.isEmpty()) {
            return;
        }
        for (LatLng stop : path) {
            map.addMarker(new MarkerOptions().position(stop));
        }
        map.addPolyline(new PolylineOptions().addAll(path).color(Color.DKGRAY));
        // Before layout the view has no size to fit bounds into. The listener removes itself on
        // the first layout change and refreshes, which redraws everything and then moves the
        // camera.
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    refresh();
                }
            });
            return;
        }
        // The 100-pixel padding keeps the outermost markers away from the map's edges.
        map.moveCamera(TourMapUtil.newLatLngBoundsCameraUpdate(mapView, new MapBoundsGenerator().createBounds(path), 100));
    }
}

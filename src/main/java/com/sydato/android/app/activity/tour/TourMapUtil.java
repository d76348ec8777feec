/*
 * Static helpers shared by the tour map views. They do zoom arithmetic, find the guide's tour
 * persistence from the activity's intent, add text labels, list a tour's stops as coordinates, fit
 * the camera to bounds using the view's size, and lock a map against user interaction.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.List;

/** Drawing a tour on a map. */
public class TourMapUtil {

    /** The zoom level at which the map shows `multiple` times closer. */
    public static float calculateZoomLevelByMultiple(float zoom, float multiple) {
        // Each zoom level doubles the scale, so adding log2(multiple) zooms by that factor: zoom
        // 10 with multiple 4 gives 10 + 2 = 12, and multiple 0.5 gives 9. A multiple of 0 gives
        // negative infinity, and a negative one gives NaN.
        return zoom + (float) (Math.log(multiple) / Math.log(2));
    }

    /** The tours of the guide that the screen (a guide activity) shows; null outside one. */
    public static TourPersistence getTourPersistence(Context context) {
        // Only an Activity has an intent. Any other context, or an intent without extras or
        // without a guide, yields null, which the map views treat as nothing to draw.
        if (context instanceof Activity && ((Activity) context).getIntent().getExtras() != null) {
            Guide guide = new GuideParams(((Activity) context).getIntent().getExtras()).getGuide();
            if (guide != null) {
                // The guide id is widened to long because the persistence is looked up by a long
                // key.
                return Persistence.TOUR_PERSISTENCE.get((long) guide.getGuideId());
            }
        }
        return null;
    }

    /** A text label in a bubble of this colour at the point. */
    public static void addLabelToMap(Context context, GoogleMap map, LatLng point, String text, int color, int zIndex) {
        // A new generator for each label; the colour set here applies to the bubble of the icon
        // made next.
        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setColor(color);
        map.addMarker(new MarkerOptions().position(point).zIndex(zIndex)
                .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(text))));
    }

    /** The tour's stops in order, as map points. */
    public static List<LatLng> getTourStopPathCoordinates(TourPersistence tourPersistence, GuideTour tour) {
        List<LatLng> points = new ArrayList<>();
        // A null tour gives an empty list rather than an exception, so callers only need to check
        // isEmpty. The points follow the order in which getTourStops returns the stops.
        if (tour != null) {
            for (GuideTourStop stop : tourPersistence.getTourStops(tour.getId())) {
                points.add(new LatLng(stop.getLatitude(), stop.getLongitude()));
            }
        }
        return points;
    }

    public static CameraUpdate newLatLngBoundsCameraUpdate(MapView mapView, LatLngBounds bounds, int padding) {
        // The size comes from the MapView itself, so the view must already be laid out.
        // TourOverviewMapView waits for a non-zero width and height before calling this.
        return CameraUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(), mapView.getHeight(), padding);
    }

    /**
     * Together these make the map a static picture: no pan or zoom gestures, no map toolbar, and
     * no my-location button.
     */
    public static void disableInteractions(GoogleMap map) {
        map.getUiSettings().setAllGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
    }
}

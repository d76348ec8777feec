/*
 * Grows a bounds builder over each point in turn to get the smallest box that holds them all.
 */
package com.sydato.android.app.activity.tour;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/** The bounds that hold all these points. */
public class MapBoundsGenerator {

    public LatLngBounds createBounds(List<LatLng> points) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // build throws IllegalStateException for an empty list, since no point was included.
        return builder.build();
    }
}

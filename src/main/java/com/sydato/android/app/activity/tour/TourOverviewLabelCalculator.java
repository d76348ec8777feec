/*
 * Builds the stop-count line for a tour's overview. It shows a plural "stops" text, or a "visited"
 * text with the current position when the tour preferences hold a non-negative stop position for
 * this product and tour.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStop;

import java.util.List;

/** The overview's line under the tour's name: how many stops it has, and how many are visited once it started. */
public class TourOverviewLabelCalculator {

    private final Context context;
    private final String productIdentifier;
    private final List<GuideTourStop> stops;

    public TourOverviewLabelCalculator(Context context, TourPersistence tourPersistence, String productIdentifier, List<GuideTourStop> stops) {
        this.context = context;
        this.productIdentifier = productIdentifier;
        this.stops = stops;
    }

    public String getLabel() {
        int count = stops.size();
        // An empty list returns the zero-quantity plural and avoids stops.get(0), which would
        // throw.
        if (count == 0) {
            return context.getResources().getQuantityString(R.plurals.TOUR_STOPS, 0, 0);
        }
        // The tour id is read from the first stop. A negative stored position means no progress is
        // recorded, and the plain count is shown instead.
        float position = Persistence.TOUR_PREFERENCES.get().getCurrentStopPosition(productIdentifier, stops.get(0).getTourId());
        if (position >= 0) {
            // The stored position is zero-based and rounded before display: position 0 with 5
            // stops shows 1 of 5, and 2.4 shows 3 of 5.
            return context.getString(R.string.TOUR_STOPS_VISITED, Math.round(position) + 1, count);
        }
        return context.getResources().getQuantityString(R.plurals.TOUR_STOPS, count, count);
    }
}

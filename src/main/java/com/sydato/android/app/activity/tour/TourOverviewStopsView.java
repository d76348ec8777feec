/*
 * Lists stop names vertically, one TextView per name, each numbered from 1 through the
 * TOUR_STOP_ROW text.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;

import java.util.List;

/** The tour's stops, numbered, on its overview. */
public class TourOverviewStopsView extends LinearLayout {

    public TourOverviewStopsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setStops(List<String> stops) {
        // Existing rows are removed first, so each call replaces the list rather than appending to
        // it; an empty list leaves the view empty.
        removeAllViews();
        for (int i = 0; i < stops.size(); i++) {
            TextView row = new TextView(getContext());
            // Numbering starts at 1, so the first name is shown as stop 1.
            row.setText(getContext().getString(R.string.TOUR_STOP_ROW, i + 1, stops.get(i)));
            addView(row);
        }
    }
}

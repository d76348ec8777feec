package com.sydato.android.mapview;

import android.content.Context;
import android.view.View;

/** Where there is no map (no Google Play services): shows nothing. */
public class EmptyLocationView extends View implements LocationView {

    public EmptyLocationView(Context context) {
        super(context);
    }

    /**
     * Ignores the coordinates, so callers can treat it like any other LocationView.
     */
    @Override
    public void setLocation(double lat, double lon) {
    }
}

package com.sydato.android.mapview;

/** A view that shows one place. */
public interface LocationView {

    /**
     * Latitude first, then longitude, both in degrees.
     */
    void setLocation(double lat, double lon);
}

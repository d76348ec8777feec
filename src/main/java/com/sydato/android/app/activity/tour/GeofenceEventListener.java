package com.sydato.android.app.activity.tour;

/** Hears that the user arrived at the stop they were walking to. */
public interface GeofenceEventListener {

    /**
     * Called once the user reaches the stop.
     */
    void onArrived();
}

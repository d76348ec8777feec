package com.sydato.android.app.activity.tour;

/** How a tour is taken: walking to its stops (their geofences), or from afar, moving on by hand. */
public enum TourType {
    /**
     * Constant order fixes each ordinal(); reordering the constants changes them.
     */
    LOCAL,
    REMOTE
}

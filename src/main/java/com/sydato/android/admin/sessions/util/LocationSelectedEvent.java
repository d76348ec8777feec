package com.sydato.android.admin.sessions.util;

/** The admin picked this location from the list. */
public class LocationSelectedEvent {

    private final Location location;

    /**
     * The location is passed on as given.
     */
    public LocationSelectedEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}

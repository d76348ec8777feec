/*
 * Keeps per-tour progress in one private SharedPreferences file, each value under a key built from
 * the guide's product identifier, the tour id and a field name. Each getter falls back to a
 * default when nothing is stored. Each setter writes one value with apply, which returns before
 * the disk write ends. reset removes all four per-tour fields for several tours in one edit, while
 * saveLocation uses fixed keys that every guide shares.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.List;

/**
 * The user's progress through each tour of a guide: the rank of the stop last visited (-1: none), whether they
 * are on the way to a stop, the audio track chosen and how the tour is taken (on site or remotely); and the
 * last known location.
 */
public class TourPreferences {

    private static final String POSITION = "position";
    private static final String ENROUTE = "enroute";
    private static final String TRACK = "track";
    private static final String TYPE = "type";

    private final SharedPreferences preferences;

    public TourPreferences(Context context) {
        preferences = context.getSharedPreferences("tour_preferences", Context.MODE_PRIVATE);
    }

    private static String key(String productIdentifier, long tourId, String name) {
        // For product "abc", tour 12 and POSITION this gives "abc/12/position", so tours with the
        // same id in different guides do not share values.
        return productIdentifier + "/" + tourId + "/" + name;
    }

    public float getCurrentStopPosition(String productIdentifier, long tourId) {
        // The default -1 means no stop has been visited yet.
        return preferences.getFloat(key(productIdentifier, tourId, POSITION), -1);
    }

    public void setCurrentStopPosition(String productIdentifier, long tourId, float position) {
        preferences.edit().putFloat(key(productIdentifier, tourId, POSITION), position).apply();
    }

    public boolean isEnrouteToStop(String productIdentifier, long tourId) {
        return preferences.getBoolean(key(productIdentifier, tourId, ENROUTE), false);
    }

    public void setEnrouteToStop(String productIdentifier, long tourId, boolean enroute) {
        preferences.edit().putBoolean(key(productIdentifier, tourId, ENROUTE), enroute).apply();
    }

    public long getCurrentMediaTrack(String productIdentifier, long tourId) {
        // The default 0 means no track has been chosen.
        return preferences.getLong(key(productIdentifier, tourId, TRACK), 0);
    }

    public void setCurrentMediaTrack(String productIdentifier, long tourId, long trackId) {
        preferences.edit().putLong(key(productIdentifier, tourId, TRACK), trackId).apply();
    }

    public Boolean isTourType(String productIdentifier, long tourId, String tourType) {
        // Calling equals on the argument makes an unset type give false rather than throw;
        // tourType itself must not be null.
        return tourType.equals(preferences.getString(key(productIdentifier, tourId, TYPE), null));
    }

    public void setTourType(String productIdentifier, long tourId, String tourType) {
        preferences.edit().putString(key(productIdentifier, tourId, TYPE), tourType).apply();
    }

    /** Forgets the progress through these tours: they start over. */
    public void reset(String productIdentifier, List<Long> tourIds) {
        SharedPreferences.Editor editor = preferences.edit();
        for (long tourId : tourIds) {
            // This list must name every per-tour field, or a field left out survives the reset.
            for (String name : new String[]{POSITION, ENROUTE, TRACK, TYPE}) {
                editor.remove(key(productIdentifier, tourId, name));
            }
        }
        // A single apply makes all removals take effect together.
        editor.apply();
    }

    public void saveLocation(Location location) {
        // A null location keeps the last saved one; the coordinates are stored as strings, so a
        // latitude of 51.5 becomes "51.5".
        if (location != null) {
            preferences.edit().putString("latitude", String.valueOf(location.getLatitude()))
                    .putString("longitude", String.valueOf(location.getLongitude())).apply();
        }
    }
}

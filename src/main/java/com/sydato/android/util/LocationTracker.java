/*
 * Picks the most recent cached fix among the enabled location providers, or returns null when the
 * app holds neither location permission. Only the application context is kept, so the tracker does
 * not hold on to the activity it was built from.
 */
package com.sydato.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.module_common.activity.ObservableActivity;

/** The device's last known position, when the user let the app see it. */
public class LocationTracker {

    private final Context context;

    public LocationTracker(ObservableActivity activity) {
        this.context = activity.getApplicationContext();
    }

    @Nullable
    public Location getLastKnownLocation() {
        // Either permission is enough: null comes back only when fine and coarse location are both
        // missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only the enabled providers. If one has a fix at time 1000 and
        // another at 2000, the fix at 2000 wins. Because the comparison is strict, a tie keeps the
        // fix found first.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        // This is null when no enabled provider has a cached fix.
        return best;
    }
}

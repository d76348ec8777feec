/*
 * Wraps a Play services client built with the location API. The caller connects and disconnects it
 * and hears through the given callbacks when the connection is up. After that, getMyLocation can
 * return the fused provider's last fix.
 */
package com.sydato.android.app.activity.tour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.sydato.android.util.PermissionsUtil;

/** The device's last known location, from Play services once connected. */
public class GoogleMyLocationManager {

    private final Context context;
    private final GoogleApiClient googleApiClient;

    public GoogleMyLocationManager(Context context, GoogleApiClient.ConnectionCallbacks callbacks) {
        this.context = context;
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(callbacks)
                .build();
    }

    public void connect() {
        googleApiClient.connect();
    }

    public void disconnect() {
        googleApiClient.disconnect();
    }

    /** The last known location, or null (not connected, or no permission). */
    @SuppressLint("MissingPermission")
    public Location getMyLocation() {
        // The permission check here is what backs the MissingPermission suppression; even when
        // both checks pass, the fused provider can still return null if it has no fix.
        if (googleApiClient.isConnected() && PermissionsUtil.hasLocationPermission(context)) {
            return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }
        return null;
    }
}

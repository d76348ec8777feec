/*
 * Registers and removes a single geofence with Google Play services and has its transition events
 * delivered as a broadcast to this app's own package. A caller sets the geofence with setGeofence
 * and then calls connect. onConnected then registers it, and registerGeofence can be called again
 * later. Registering and removing both do nothing unless the client is connected and location
 * permission is granted. Both report to onResult, which logs failures. One PendingIntent is built
 * lazily and reused, so removal targets the same intent that registration used.
 */
package com.sydato.android.app.activity.tour;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.crashlogger.CrashLogger;

public class GoogleGeofenceManager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<Status> {
    private final Context context;

    private GoogleApiClient googleApiClient;
    private Geofence geofence;
    /**
     * Cached broadcast intent; Play services matches geofences for removal by this intent, so it
     * must stay the same object or an equal one.
     */
    private PendingIntent pendingIntent;

    public GoogleGeofenceManager(Context context) {
        this.context = context;
        googleApiClient =  new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Returns null when no geofence has been set; registerGeofence passes the result straight to
     * addGeofences.
     */
    private GeofencingRequest createGeofencingRequest() {
        GeofencingRequest geofencingRequest = null;

        if (geofence != null) {
            GeofencingRequest.Builder geofencingRequestBuilder = new GeofencingRequest.Builder();
            // With INITIAL_TRIGGER_ENTER, a device already inside the fence when it is registered
            // gets an enter event at once.
            geofencingRequestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
            geofencingRequestBuilder.addGeofence(geofence);
            geofencingRequest = geofencingRequestBuilder.build();
        }

        return geofencingRequest;
    }

    private PendingIntent createPendingIntent() {
        if (pendingIntent == null) {
            Intent intent = new Intent("com.sydato.android.ACTION_RECEIVE_GEOFENCE_EVENT");
            // Naming the package limits delivery of the action to receivers in this app.
            intent.setPackage(context.getPackageName());
            // Request code 0 and the fixed action make every call resolve to an equal
            // PendingIntent. FLAG_MUTABLE lets Play services add the geofencing event data to the
            // intent it fires.
            pendingIntent = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }

        return pendingIntent;
    }

    public void connect() {
        googleApiClient.connect();
    }

    public void disconnect() {
        googleApiClient.disconnect();
    }

    public Location getMyLocation() {
        // Even when connected, getLastLocation can return null if no fix is cached.
        if (googleApiClient.isConnected()) {
            return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } else {
            return null;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Connecting is enough to register whatever geofence setGeofence stored beforehand.
        registerGeofence();
    }

    public void registerGeofence() {
        if (googleApiClient.isConnected() && PermissionsUtil.hasLocationPermission(context)) {
            GeofencingRequest geofencingRequest = createGeofencingRequest();
            PendingIntent geofencePendingIntent = createPendingIntent();
            PendingResult<Status> status = LocationServices.GeofencingApi.addGeofences(googleApiClient,
                    geofencingRequest,
                    geofencePendingIntent);
            status.setResultCallback(this);
        }
    }

    public void setGeofence(Geofence geofence) {
        this.geofence = geofence;
    }

    public void unregisterGeofence() {
        if (googleApiClient.isConnected() && PermissionsUtil.hasLocationPermission(context)) {
            // If registration never ran in this instance, an equal intent is built here, with the
            // same action, package and request code 0. Removal can then still match geofences a
            // previous registration added.
            if (pendingIntent == null) {
                createPendingIntent();
            }
            PendingResult<Status> status = LocationServices.GeofencingApi.removeGeofences(googleApiClient,
                    pendingIntent);
            status.setResultCallback(this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Shared by addGeofences and removeGeofences, so a failed removal is logged with the same
     * "Registering geofence failed" text.
     */
    @Override
    public void onResult(Status status) {
        if (!status.isSuccess()) {
            CrashLogger.log("Registering geofence failed: " + status.getStatusCode() + " : " + status.getStatusMessage());
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
}

/*
 * A container that sends location and click handling either to a GoogleLocationFragment or, when
 * the Play Services check fails, to an EmptyLocationView while the container itself is gone. One
 * of the initialize methods decides which target is used and should run before setLocation. Map
 * clicks come in through onMapClick and reach the listener stored by setOnClickListener, with this
 * view as the clicked view.
 */
package com.sydato.android.mapview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows the location on a Google map when Google Play Services is available,
 * otherwise falls back to a hidden empty view.
 */
public class LocationViewCompat extends FrameLayout implements GoogleMap.OnMapClickListener {
    /**
     * The current target for setLocation: the map fragment or the empty view.
     */
    private LocationView locationView;
    private GoogleLocationFragment googleLocationView;
    private OnClickListener clickListener;

    public LocationViewCompat(Context context) {
        super(context);
    }

    /**
     * Uses the fragment the caller supplies rather than looking it up.
     */
    public void initialize(Context context, GoogleLocationFragment googleLocationView) {
        if (isGooglePlayServicesEnabled(context)) {
            this.googleLocationView = googleLocationView;
            this.locationView = this.googleLocationView;
            this.googleLocationView.setOnMapClickListener(this);
        } else {
            showEmptyView();

        }
    }

    /**
     * Looks up the map fragment in the hosting activity, or shows an empty view
     * when Google Play Services is not available.
     */
    public void initialize(Context context) {
        if (isGooglePlayServicesEnabled(context)) {
            // The context must be an AppCompatActivity whose fragment manager holds a
            // GoogleLocationFragment under that id; otherwise the cast fails.
            googleLocationView = (GoogleLocationFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.googleLocationView);

            this.locationView = this.googleLocationView;
            this.googleLocationView.setOnMapClickListener(this);
        } else {
            showEmptyView();
        }
    }

    /**
     * The container is set to GONE and the empty view becomes the target; the fragment reference
     * is cleared so no map is used.
     */
    private void showEmptyView() {
        setVisibility(GONE);

        EmptyLocationView emptyLocationView = new EmptyLocationView(getContext());
        addView(emptyLocationView);
        locationView = emptyLocationView;
        googleLocationView = null;
    }

    public void hideLocationViewCompat() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    private static boolean isGooglePlayServicesEnabled(Context context) {
        try {
            // A result of 0 means services are available; any exception during the check is
            // treated as unavailable.
            return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        // The tapped coordinates are ignored; the listener gets this container as the clicked
        // view.
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    public void setLocation(double lat, double lon) {
        if (locationView != null) {
            locationView.setLocation(lat, lon);
        } else {
            googleLocationView.setLocation(lat, lon);
        }
    }

    /**
     * The superclass is not called, so the listener fires only from map clicks, not from ordinary
     * taps on this container.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public boolean isEmptyLocationView() {
        // The null check is redundant with instanceof, which is false for null anyway.
        return locationView != null && locationView instanceof EmptyLocationView;
    }

    public LocationViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

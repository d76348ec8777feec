/*
 * A map view that shows a single location as a pin and stays invisible until a pin is dropped. The
 * constructor initialises Maps and requests the map right away. The location can arrive before or
 * after the map: setLocation records that a location was set and tries to drop the pin, and
 * onMapReady drops it if one was set but not yet shown. Padding is the measured size from
 * onMeasure minus a fixed 73 by 35 dp area, applied as left and bottom padding.
 */
package com.sydato.android.mapview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

@SuppressWarnings("ResourceType")
public class GoogleLocationView extends MapView implements LocationView, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {
    private GoogleMap map;
    private double lat = 91;
    private double lon = 181;
    private int height = 0;
    private int width = 0;
    private boolean locationSet = false;
    private boolean locationShown = false;
    /**
     * These initialisers run after the superclass constructor and before the constructor body.
     */
    private int googleHeight = (int) (getResources().getDisplayMetrics().density * 35);
    private int googleWidth = (int) (getResources().getDisplayMetrics().density * 73);
    private GoogleMap.OnMapClickListener mapClickListener;

    public GoogleLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        MapsInitializer.initialize(context);

        // The map may become ready before any location is set; the flags checked in onMapReady
        // keep it from dropping a pin too early.
        getMapAsync(this);

        // stays hidden until a pin is dropped
        setVisibility(INVISIBLE);
    }

    /**
     * Works like the fragment version, but the longitude span measured at the current zoom is
     * scaled by 2^(zoom-15) to convert it to zoom 15. Example: at zoom 17 a measured 0.005 degrees
     * becomes 0.005*4 = 0.02 degrees.
     */
    private void adjustForPadding(GoogleMap map, double lat, double lon) {
        Projection projection = map.getProjection();
        Point topLeft = new Point(0, 0);
        Point bottomRight = new Point(getGooglePaddingLeft(), getGooglePaddingBottom());
        LatLng topLeftLat = projection.fromScreenLocation(topLeft);
        LatLng bottomRightLat = projection.fromScreenLocation(bottomRight);
        double longDiff = (bottomRightLat.longitude - topLeftLat.longitude) * Math.pow(2, map.getCameraPosition().zoom - 15);
        double longDiffPerPx = longDiff / getGooglePaddingLeft();
        double latDiffPerPx = longDiffPerPx;
        double latDiff = getGooglePaddingBottom() * latDiffPerPx;

        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat + latDiff / 2, lon + longDiff / 2), 15));
    }

    private void dropPin() {
        if (validBounds(lat, lon) && map != null) {
            // Marked shown before the marker is added, so a later onMapReady does not drop a
            // second pin.
            this.locationShown = true;
            updateMapPadding();
            setVisibility(VISIBLE);
            LatLng latLng = new LatLng(lat, lon);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            map.addMarker(markerOptions);

            // re-center the camera to account for the map padding
            adjustForPadding(map, lat, lon);
        }
    }

    private int getGooglePaddingBottom() {
        return height - googleHeight;
    }

    private int getGooglePaddingLeft() {
        return width - googleWidth;
    }

    private void updateMapPadding() {
        if (map != null) {
            map.setPadding(getGooglePaddingLeft(), 0, 0, getGooglePaddingBottom());
        }
    }

    @Override
    public void onMapLoaded() {
        updateMapPadding();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;

        this.map.getUiSettings().setAllGesturesEnabled(true);
        this.map.getUiSettings().setMapToolbarEnabled(false);
        this.map.getUiSettings().setMyLocationButtonEnabled(false);
        this.map.getUiSettings().setCompassEnabled(false);
        this.map.getUiSettings().setIndoorLevelPickerEnabled(false);
        this.map.setIndoorEnabled(false);

        this.map.setOnMapLoadedCallback(this);

        updateMapPadding();

        // Handles a setLocation that ran while the map was still null, when dropPin did nothing.
        if (locationSet && !locationShown) {
            dropPin();
        }

        if (mapClickListener != null) {
            this.map.setOnMapClickListener(mapClickListener);
        }
    }

    /**
     * The parameters are measure specs passed unchanged to the superclass; only the measured size
     * read afterwards is used for padding.
     */
    @Override
    protected void onMeasure(int suggestedMinimumWidth, int suggestedMinimumHeight) {
        super.onMeasure(suggestedMinimumWidth, suggestedMinimumHeight);

        height = getMeasuredHeight();
        width = getMeasuredWidth();

        updateMapPadding();
    }

    /**
     * Drops the pin right away if the map is ready, otherwise once it becomes ready.
     */
    @Override
    public void setLocation(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
        // Recorded even when the map is not ready yet, so onMapReady knows a pin is still owed.
        locationSet = true;

        dropPin();
    }

    public void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    /**
     * Both ranges are inclusive; the starting values 91 and 181 fail.
     */
    private boolean validBounds(double lat, double lon){
        boolean validLat = lat >= -90 && lat <= 90 ? true : false;
        boolean validLon = lon >= -180 && lon <= 180 ? true : false;
        return validLat && validLon;
    }
}

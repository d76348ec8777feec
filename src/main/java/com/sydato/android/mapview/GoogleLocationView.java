package com.sydato.android.mapview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.d_2;
import com.google.android.gms.maps.e_2;
import com.google.android.gms.maps.g_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

@SuppressWarnings("ResourceType")
public class GoogleLocationView extends MapView implements LocationView, e_2, c_2.e_2 {
    private c_2 map;
    private double lat = 91;
    private double lon = 181;
    private int height = 0;
    private int width = 0;
    private boolean locationSet = false;
    private boolean locationShown = false;
    private int googleHeight = (int) (getResources().getDisplayMetrics().density * 35);
    private int googleWidth = (int) (getResources().getDisplayMetrics().density * 73);
    private c_2.d_2 mapClickListener;

    public GoogleLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        d_2.a(context);

        getMapAsync(this);

        // stays hidden until a pin is dropped
        setVisibility(INVISIBLE);
    }

    private void adjustForPadding(c_2 map, double lat, double lon) {
        g_2 projection = map.c();
        Point topLeft = new Point(0, 0);
        Point bottomRight = new Point(getGooglePaddingLeft(), getGooglePaddingBottom());
        LatLng topLeftLat = projection.a(topLeft);
        LatLng bottomRightLat = projection.a(bottomRight);
        double longDiff = bottomRightLat.f - topLeftLat.f;
        double longDiffPerPx = longDiff / getGooglePaddingLeft();
        double latDiffPerPx = longDiffPerPx;
        double latDiff = getGooglePaddingBottom() * latDiffPerPx;

        map.b(com.google.android.gms.maps.b.a(new LatLng(lat + latDiff / 2, lon + longDiff / 2), 15));
    }

    private void dropPin() {
        if (validBounds(lat, lon) && map != null) {
            this.locationShown = true;
            updateMapPadding();
            setVisibility(VISIBLE);
            LatLng latLng = new LatLng(lat, lon);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.a(latLng);
            map.a(markerOptions);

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
            map.a(getGooglePaddingLeft(), 0, 0, getGooglePaddingBottom());
        }
    }

    @Override
    public void onMapLoaded() {
        updateMapPadding();
    }

    @Override
    public void onMapReady(c_2 map) {
        this.map = map;

        this.map.d().a(true);
        this.map.d().d(false);
        this.map.d().e(false);
        this.map.d().b(false);
        this.map.d().c(false);
        this.map.a(false);

        this.map.a(this);

        updateMapPadding();

        if (locationSet && !locationShown) {
            dropPin();
        }

        if (mapClickListener != null) {
            this.map.a(mapClickListener);
        }
    }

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
        locationSet = true;

        dropPin();
    }

    public void setOnMapClickListener(c_2.d_2 listener) {
        this.mapClickListener = listener;
    }

    private boolean validBounds(double lat, double lon){
        boolean validLat = lat >= -90 && lat <= 90 ? true : false;
        boolean validLon = lon >= -180 && lon <= 180 ? true : false;
        return validLat && validLon;
    }
}

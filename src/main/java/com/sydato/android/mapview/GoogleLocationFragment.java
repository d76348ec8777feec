package com.sydato.android.mapview;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.e_2;
import com.google.android.gms.maps.g_2;
import com.google.android.gms.maps.j_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleLocationFragment extends j_2 implements LocationView, e_2, c_2.e_2 {
    private c_2 map;
    private double lat = 91;
    private double lon = 181;
    private int height = 0;
    private int width = 0;
    private int googleWidth;
    private int googleHeight;
    private c_2.d_2 mapClickListener;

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
            updateMapPadding();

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        googleHeight = (int) (getResources().getDisplayMetrics().density * 35);
        googleWidth = (int) (getResources().getDisplayMetrics().density * 73);

        final View view = super.onCreateView(inflater, container, savedInstanceState);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = view.getWidth();
                height = view.getHeight();

                updateMapPadding();
            }
        });

        return view;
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

        this.map.a(this);
        this.map.a(false);

        updateMapPadding();

        dropPin();

        if (mapClickListener != null) {
            this.map.a(mapClickListener);
        }
    }

    @Override
    public void setLocation(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;

        getMapAsync(this);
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

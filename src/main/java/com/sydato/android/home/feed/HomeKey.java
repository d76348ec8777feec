/*
 * Repository key for the home feed that pairs a space uid with an optional location. Equality and
 * hash use only the uid, so keys for the same space at different locations are equal.
 */
package com.sydato.android.home.feed;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.persistence.Space;

public class HomeKey {

    private String appUid;
    @Nullable
    private LatLng currentLatLng;

    public HomeKey(Space space, @Nullable LatLng currentLatLng) {
        this.appUid = space.getUid();
        this.currentLatLng = currentLatLng;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HomeKey) {
            return getSpaceUid().equals(((HomeKey) obj).getSpaceUid());
        }
        // Any other object falls back to identity comparison and so is never equal.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return appUid.hashCode();
    }

    public String getSpaceUid() {
        return appUid;
    }

    @Nullable
    public Double getLatitude() {
        // Both getters return null when no location was given, which makes the fetcher request the
        // feed without coordinates.
        return currentLatLng != null ? currentLatLng.latitude : null;
    }

    @Nullable
    public Double getLongitude() {
        return currentLatLng != null ? currentLatLng.longitude : null;
    }

}

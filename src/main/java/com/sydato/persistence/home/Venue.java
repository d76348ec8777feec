/*
 * Holds where a listed guide's venue is, as Gson reads it from JSON; absent coordinates read as
 * 0.0 and an absent address as null.
 */
package com.sydato.persistence.home;

import com.google.gson.annotations.SerializedName;

/** Where a listed guide takes place. */
public class Venue {

    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("address")
    private Address address;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }
}

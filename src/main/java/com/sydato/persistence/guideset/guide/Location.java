package com.sydato.persistence.guideset.guide;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** Where a guide takes place, from its summary: the venue, its coordinates and the zoom its map opens at. */
public class Location {

    @SerializedName("name")
    public String name;
    @SerializedName("street")
    public String street;
    @SerializedName("city")
    public String city;
    @SerializedName("state")
    public String state;
    @SerializedName("zipcode")
    public String zipcode;
    /**
     * Coordinates and zoom the summary leaves out read as 0.
     */
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("zoom")
    public int zoom;

    /** Street, city, state and zip code, those that it has, on one line. */
    public String formattedAddress() {
        // Skips null and empty parts and trims the rest. For example, street "1 Main St ", no city
        // and state "CA" give "1 Main St, CA".
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{street, city, state, zipcode}) {
            if (!TextUtils.isEmpty(part)) {
                parts.add(part.trim());
            }
        }
        return TextUtils.join(", ", parts);
    }
}

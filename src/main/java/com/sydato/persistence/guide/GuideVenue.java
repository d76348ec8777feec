package com.sydato.persistence.guide;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** Where a downloaded guide takes place, from its summary. */
public class GuideVenue {

    @SerializedName("name")
    private String name;
    @SerializedName("street")
    private String street;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("zipcode")
    private String zipcode;
    @SerializedName("latitude")
    private Float latitude;
    @SerializedName("longitude")
    private Float longitude;

    public String getName() {
        return name;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    /** Street, city, state and zip code, those that it has, on one line. */
    public String formattedAddress() {
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{street, city, state, zipcode}) {
            if (!TextUtils.isEmpty(part)) {
                parts.add(part.trim());
            }
        }
        return TextUtils.join(", ", parts);
    }
}

package com.sydato.android.model;

import com.google.gson.annotations.SerializedName;

/** An item's ratings on the back end: the average of its users' stars and how many rated it. */
public class Ratings {

    /**
     * Filled by Gson from these JSON keys; a missing key leaves the value at 0.
     */
    @SerializedName("average_rating")
    private float averageRating;
    @SerializedName("count")
    private int count;

    public float getAverageRating() {
        return averageRating;
    }

    public int getCount() {
        return count;
    }
}

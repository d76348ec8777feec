package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The guide in which two attendees connected, or one invited the other. */
public class ConnectionGuide implements Serializable {

    /**
     * This id is a String, unlike the numeric id of Connection.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
}

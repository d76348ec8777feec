package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A topic attendees of a guide can say they are interested in. */
public class Interest implements Serializable {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    public String name;

    public long getId() {
        return id;
    }
}

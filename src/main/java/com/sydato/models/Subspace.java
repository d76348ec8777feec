package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/** A space as listed inside another: enough to show it and open it. */
public class Subspace {

    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    public String name;
    @SerializedName("icon_image")
    private ImageSet iconImage;

    public Subspace(String uid, String name, ImageSet iconImage) {
        this.uid = uid;
        this.name = name;
        this.iconImage = iconImage;
    }

    public String getUid() {
        return uid;
    }

    public ImageSet getIconImage() {
        return iconImage;
    }
}

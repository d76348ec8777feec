package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/** The current user's like of an item. */
public class Like {

    @SerializedName("liked")
    private boolean liked;

    public boolean getLiked() {
        return liked;
    }
}

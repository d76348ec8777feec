package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

/** The back end's receipt for a ping: the id of the ping it stored. */
public class PingResponse {

    /**
     * Stays 0 when the answer has no id.
     */
    @SerializedName("id")
    private long id;

    public long getId() {
        return id;
    }
}

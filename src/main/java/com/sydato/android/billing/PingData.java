package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

/** One guide session, as sent to the back end. The back end answers with the ping's id. */
public class PingData {

    /**
     * The stored ping's database id.
     */
    @SerializedName("id")
    final long id;
    @SerializedName("product_identifier")
    final String productIdentifier;
    @SerializedName("space_uid")
    final String spaceUid;
    /**
     * Null when no one is signed in. Gson leaves null fields out of the JSON by default.
     */
    @SerializedName("user_id")
    final Integer userId;
    @SerializedName("start_time")
    final String startTime;
    @SerializedName("app_id")
    final String appId;

    PingData(long id, String productIdentifier, String spaceUid, Integer userId, String startTime, String appId) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.spaceUid = spaceUid;
        this.userId = userId;
        this.startTime = startTime;
        this.appId = appId;
    }
}

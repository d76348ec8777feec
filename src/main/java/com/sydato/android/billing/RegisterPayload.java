/*
 * Holds the device registration fields; Gson serializes each one under the snake_case name on its
 * annotation.
 */
package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

/** What a device says of itself when it registers for a billing key. */
public class RegisterPayload {

    @SerializedName("device_uid")
    final String deviceUid;
    @SerializedName("app_id")
    final String appId;
    @SerializedName("platform")
    final String platform;
    /**
     * It is an int, so it is sent as a JSON number, unlike the other fields, which are strings.
     */
    @SerializedName("app_version")
    final int appVersion;
    @SerializedName("registered_at")
    final String registeredAt;

    RegisterPayload(String deviceUid, String appId, String platform, int appVersion, String registeredAt) {
        this.deviceUid = deviceUid;
        this.appId = appId;
        this.platform = platform;
        this.appVersion = appVersion;
        this.registeredAt = registeredAt;
    }
}

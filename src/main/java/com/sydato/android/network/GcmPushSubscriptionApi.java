/*
 * Declares a form-encoded POST that registers a device for push notifications. Each parameter
 * becomes a form field, the API key goes in the Authorization header, and the call returns the
 * response as a JSONObject.
 */
package com.sydato.android.network;

import org.json.JSONObject;

import support_retrofit.http.Field;
import support_retrofit.http.FormUrlEncoded;
import support_retrofit.http.Header;
import support_retrofit.http.POST;

public interface GcmPushSubscriptionApi {

    /**
     * The field names in the annotations are the keys the server receives. The timestamp is sent
     * as a number.
     */
    @FormUrlEncoded
    @POST("/service/v2/pushSubscription/")
    JSONObject subscribe(@Header("Authorization") String apiKey,
                         @Field("device_token") String deviceToken,
                         @Field("registration_id") String registrationId,
                         @Field("channels") String channels,
                         @Field("bundle_id") String bundleId,
                         @Field("timestamp") long timestamp);


}

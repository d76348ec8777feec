/*
 * Retrofit declarations for the two builder-API endpoints. ping returns the whole Response, so the
 * caller can branch on status codes instead of receiving errors for non-2xx replies. register
 * returns the key body as a Single, and only ping carries the HMACSigned marker.
 */
package com.sydato.android.billing;

import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.HMACSigned;
import com.sydato.rest.rest.IgnoreUnauthorized;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BillingApi {

    @BuilderAuthAPI
    @HMACSigned
    @IgnoreUnauthorized
    @POST("/api/device/ping-guide/")
    Observable<Response<PingResponse>> ping(@Body PingData body);

    @BuilderAuthAPI
    @IgnoreUnauthorized
    @POST("/api/device/register/")
    Single<BillingKey> register(@Body RegisterPayload body);
}

package com.sydato.android.identity.util

import com.sydato.rest.rest.BuilderAuthAPI

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Calls return a Retrofit Call, so the caller chooses between execute and enqueue.
 */
interface IdentityApi {

    /** Who the scanned badge belongs to, and how the signed-in user is connected with them. */
    @BuilderAuthAPI
    @POST("/api/attendee-badges/enrich/")
    fun enrichScanResult(@Body body: EnrichScanResultRequestBody): Call<EnrichedScanResult>
}

/*
 * Retrofit endpoint that asks the back end for a guide's newest bundle and guide versions, by
 * product identifier.
 */
package com.sydato.persistence.guide.updater

import com.sydato.rest.rest.BuilderAPI
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface UpdateApi {

    @BuilderAPI
    @GET("/service/v5/guides/{product_identifier}/version/")
    fun getVersionInfo(@Path("product_identifier") productIdentifier: String): Call<UpdateResponse>
}

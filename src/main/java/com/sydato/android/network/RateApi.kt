package com.sydato.android.network

import com.sydato.android.model.Ratings
import com.sydato.rest.rest.BuilderAPI
import com.sydato.rest.rest.BuilderAuthAPI
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The back end's ratings of a guide's items (a guide, session or POI), one per user. */
interface RateApi {

    /**
     * Sent as query parameters. productIdentifier names the guide, and content_type names the kind
     * of item that object_id refers to.
     */
    @BuilderAPI
    @GET("/service/v5/ratings/")
    fun getRatings(@Query("guide") productIdentifier: String,
                   @Query("object_id") id: Long,
                   @Query("content_type") type: String): Call<Ratings>

    /** Gives (or changes) the user's rating, from 1 to 5 stars; answers the item's ratings. */
    @BuilderAuthAPI
    @FormUrlEncoded
    @POST("/service/v5/ratings/")
    fun rate(@Field("rating") rating: Int,
             @Field("object_id") id: Long,
             @Field("content_type") type: String,
             @Field("guide") productIdentifier: String): Call<Ratings>
}

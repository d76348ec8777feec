/*
 * Retrofit calls for a single guide: fetching its details by id, and redeeming a code for it. Both
 * carry the space uid as a query parameter and return a HomeGuide.
 */
package com.sydato.android.home

import com.sydato.persistence.home.HomeGuide
import com.sydato.rest.rest.BuilderAuthAPI
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface GuideApi {

    @BuilderAuthAPI
    @GET("/service/v5/guides/{guide_id}/")
    fun getGuideDetails(@Path("guide_id") guideId: Int, @Query("space_uid") spaceUid: String): Call<HomeGuide>

    @BuilderAuthAPI
    @GET("/service/v5/guides/redeem/{code}/")
    fun redeemGuide(@Path("code") redeemCode: String, @Query("space_uid") spaceUid: String): Call<HomeGuide>
}

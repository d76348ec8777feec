package com.sydato.android.attendance.util

import com.sydato.android.attendance.model.ValidateMagicLinkTokenRequest
import com.sydato.android.attendance.model.ValidateMagicLinkTokenResponse
import com.sydato.rest.rest.BuilderAPI
import retrofit2.Call
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Guide access by email: whether an email is on an invite-only guide's list, a magic sign-in link mailed to it, the
 * signed-in user's access, and a magic link's token checked, for the session it signs in.
 */
interface AttendanceApi {

    /** Answers {"on_list": true|false}; 400 for an address that isn't one. */
    @BuilderAPI
    @POST("/service/v5/guides/{guideId}/invite-list/")
    fun checkInviteList(@Path("guideId") guideId: Int, @Body email: JsonObject): Call<JsonObject>

    /** The body: {"email", "guide_id", "space_uid", "app_id"}; 400 for an address not on the guide's list. */
    @BuilderAPI
    @POST("/service/v5/magic-link/")
    fun sendMagicLink(@Body request: JsonObject): Call<JsonObject>

    /** Answers {"has_access": true|false} for the signed-in user (the JWT). */
    @BuilderAPI
    @GET("/service/v5/guides/{guideId}/access/")
    fun getGuideAccess(@Header("Authorization") jwt: String, @Path("guideId") guideId: Int): Call<JsonObject>

    /**
     * Checks a magic link's token. Unlike the other calls, the request and answer are typed
     * models, not JsonObject.
     */
    @BuilderAPI
    @POST("/service/v5/magic-link/validate/")
    fun validateMagicLinkToken(@Body request: ValidateMagicLinkTokenRequest): Call<ValidateMagicLinkTokenResponse>
}

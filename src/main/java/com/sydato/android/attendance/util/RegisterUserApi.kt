package com.sydato.android.attendance.util

import com.google.gson.annotations.SerializedName
import com.sydato.rest.rest.BuilderAuthAPI
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path

/** Registers the signed-in user as an attendee of a guide. */
interface RegisterUserApi {

    /**
     * The two ids the badge's QR code carries, as i and ii.
     */
    class AttendeeData(
        @SerializedName("attendee_id") val attendeeId: Int,
        @SerializedName("import_id") val importId: String
    )

    /** The user's attendee data in the guide, made the first time. */
    @BuilderAuthAPI
    @POST("/service/v5/attendee-list/{product_identifier}/me/")
    fun register(@Path("product_identifier") productIdentifier: String): Call<AttendeeData>
}

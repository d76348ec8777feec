package com.sydato.android.attendance.util

import com.sydato.android.attendance.model.ValidateMagicLinkTokenRequest
import com.sydato.android.attendance.model.ValidateMagicLinkTokenResponse
import com.sydato.rest.rest.BuilderAPI
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Guide access by email: a magic link's token checked, for the session it signs in. */
interface AttendanceApi {

    @BuilderAPI
    @POST("/service/v5/magic-link/validate/")
    fun validateMagicLinkToken(@Body request: ValidateMagicLinkTokenRequest): Call<ValidateMagicLinkTokenResponse>
}

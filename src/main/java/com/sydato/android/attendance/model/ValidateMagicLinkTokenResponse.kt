/*
 * Successful validation reply, passed whole to Listener.onTokenValid; only gbUrl is declared
 * nullable.
 */
package com.sydato.android.attendance.model

import com.google.gson.annotations.SerializedName
import com.sydato.models.User

data class ValidateMagicLinkTokenResponse(
    @SerializedName("gb_url")
    val gbUrl: String?,
    @SerializedName("jwt")
    val jwt: String,
    @SerializedName("user")
    val user: User
)

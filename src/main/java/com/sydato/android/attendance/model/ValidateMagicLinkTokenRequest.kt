/*
 * Request body that posts the magic-link token as the JSON field token.
 */
package com.sydato.android.attendance.model

import com.google.gson.annotations.SerializedName

data class ValidateMagicLinkTokenRequest(
    @SerializedName("token")
    val token: String
)

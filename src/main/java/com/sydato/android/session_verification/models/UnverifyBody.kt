/*
 * Request body whose verified flag defaults to false when omitted.
 */
package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName

data class UnverifyBody(
    @SerializedName("verified") val verified: Boolean = false,
)

package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName

/**
 * Body model for manual verification.
 */
data class ManualVerificationBody(
    @SerializedName("session") val sessionId: Long,
    @SerializedName("attendee") val attendeeId: Int,
    @SerializedName("method") val method: String,
)

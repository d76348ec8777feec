/*
 * Gson-mapped reply to a manual verification. It holds the attendee's record fields and the
 * session's capacity.
 */
package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.models.scanning.SessionCapacityUpdate

/**
 * The timestamp stays a raw string; unlike AttendanceRecordItem, no parsed DateTime accessor is
 * offered.
 */
data class ManualVerificationResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("session") val sessionId: Long,
    @SerializedName("attendee") val attendee: ScanAttendeeUser,
    @SerializedName("verified") val verified: Boolean,
    @SerializedName("last_verification_action_timestamp") val lastTimestamp: String,
    @SerializedName("session_capacity") val sessionCapacity: SessionCapacityUpdate,
)

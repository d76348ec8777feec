/*
 * Models the Gson-parsed scan response: the verification outcome, the attendee, the verification
 * ID and a session capacity update.
 */
package com.sydato.models.scanning

import com.google.gson.annotations.SerializedName

data class ScanAttendeeResponse(
    @SerializedName("verification_state")
    val verificationState: String,

    @SerializedName("attendee")
    val attendee: ScanAttendeeUser,

    @SerializedName("attendee_verification_id")
    val attendeeVerificationId: Long,

    @SerializedName("session_capacity")
    val sessionCapacity: SessionCapacityUpdate
) {
    enum class State {
        UNREGISTERED_AND_SESSION_FULL,
        REGISTERED_AND_SESSION_FULL,
        WAITLISTED_AND_SESSION_FULL,
        WAITLISTED_AND_SESSION_NOT_FULL,
        UNREGISTERED_AND_SESSION_NOT_FULL,
        AUTO_VERIFIED,
        ALREADY_VERIFIED,
        VERIFIED,
        UNVERIFIED
    }

    /**
     * Recomputed on each access by an exact, case-sensitive name match, so a value naming no State
     * constant throws IllegalArgumentException.
     */
    val state: State
        get() = State.valueOf(verificationState)
}

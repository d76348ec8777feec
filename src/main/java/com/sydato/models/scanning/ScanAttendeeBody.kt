/*
 * Builds the Gson-serialized request body that identifies an attendee for a session, by either a
 * scanned QR badge or an email.
 */
package com.sydato.models.scanning

import com.google.gson.annotations.SerializedName

data class ScanAttendeeBody(
    @SerializedName("session")
    val session: Long,

    @SerializedName("qr_badge")
    val qrBadge: String?,

    @SerializedName("email")
    val email: String?,

    @SerializedName("space_uid")
    val spaceUid: String,
) {
    companion object {
        /**
         * Sends the raw scan text as the badge and leaves email null.
         */
        fun fromScanResult(
            session: Long,
            spaceUid: String,
            result: IdentityScanResult
        ): ScanAttendeeBody {
            return ScanAttendeeBody(
                session = session,
                spaceUid = spaceUid,
                qrBadge = result.rawResult,
                email = null,
            )
        }

        /**
         * Mirror of fromScanResult, with email set and qrBadge null, so each factory fills exactly
         * one identifier.
         */
        fun fromEmail(
            session: Long,
            spaceUid: String,
            email: String
        ): ScanAttendeeBody {
            return ScanAttendeeBody(
                session = session,
                spaceUid = spaceUid,
                qrBadge = null,
                email = email,
            )
        }
    }

}

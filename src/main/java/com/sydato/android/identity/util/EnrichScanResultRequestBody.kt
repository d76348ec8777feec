package com.sydato.android.identity.util

import com.google.gson.annotations.SerializedName
import com.sydato.models.scanning.IdentityScanResult

/** What a scanned badge says of its attendee, sent to learn who they are. */
class EnrichScanResultRequestBody(
    @SerializedName("attendee_id")
    val attendeeId: Int,
    @SerializedName("import_id")
    val importId: String
) {
    companion object {
        /**
         * Lets Java callers write EnrichScanResultRequestBody.fromScanResult without going through
         * Companion.
         */
        @JvmStatic
        fun fromScanResult(scanResult: IdentityScanResult) = EnrichScanResultRequestBody(scanResult.attendeeId, scanResult.importId)
    }
}

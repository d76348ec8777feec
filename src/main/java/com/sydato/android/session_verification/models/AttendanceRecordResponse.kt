/*
 * Paginated attendance-record page whose metadata slot carries the session's capacity.
 */
package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName
import com.sydato.models.MetadataPaginatedResponse
import com.sydato.models.scanning.SessionCapacityUpdate

data class AttendanceRecordResponse(
    @SerializedName("session_capacity") val sessionCapacityUpdate: SessionCapacityUpdate,
) : MetadataPaginatedResponse<AttendanceRecordItem, SessionCapacityUpdate>() {

    /**
     * Supplies the deserialized session_capacity field as the base class's metadata.
     */
    override fun getMetadata(): SessionCapacityUpdate = sessionCapacityUpdate
}

/*
 * Reply to an unverify request, holding only the capacity read from session_capacity.
 */
package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName
import com.sydato.models.scanning.SessionCapacityUpdate

data class UnverifyResponse(
    @SerializedName("session_capacity") val sessionCapacity: SessionCapacityUpdate,
)

package com.sydato.models.scanning

import com.google.gson.annotations.SerializedName

data class SessionCapacityUpdate(
    @SerializedName("num_verified")
    val numVerified: Int,

    @SerializedName("max_capacity")
    val maxCapacity: Int
)

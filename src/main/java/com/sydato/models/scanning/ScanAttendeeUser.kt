/*
 * Attendee from a scan response; Gson maps JSON keys such as first_name onto the fields, and
 * avatar and email may be null.
 */
package com.sydato.models.scanning

import com.google.gson.annotations.SerializedName

data class ScanAttendeeUser(
    @SerializedName("first_name")
    val firstName: String,

    @SerializedName("last_name")
    val lastName: String,

    @SerializedName("id")
    val id: Int,

    @SerializedName("avatar")
    val avatar: String?,

    @SerializedName("email")
    val email: String?
)

/*
 * Reply to a password change, mapping the jwt and user JSON keys to a fresh token and the updated
 * user.
 */
package com.sydato.android.registration.create_user

import com.google.gson.annotations.SerializedName
import com.sydato.models.User

data class SetPasswordResponse(
    @SerializedName("jwt")
    val jwt: String,

    @SerializedName("user")
    val user: User
)

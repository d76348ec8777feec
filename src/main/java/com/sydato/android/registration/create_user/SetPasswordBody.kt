/*
 * Request body for setting a new password. Gson writes it as new_password and issue_new_jwt, the
 * latter true unless overridden.
 */
package com.sydato.android.registration.create_user

import com.google.gson.annotations.SerializedName

data class SetPasswordBody(
    @SerializedName("new_password")
    val newPassword: String,

    @SerializedName("issue_new_jwt")
    val issueNewJwt: Boolean = true
)

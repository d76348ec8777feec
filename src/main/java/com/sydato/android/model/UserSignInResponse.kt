package com.sydato.android.model

import com.google.gson.annotations.SerializedName
import com.sydato.models.User

/** The back end's answer to a sign-in: the session's token and the user. */
class UserSignInResponse {
    /**
     * Null when the JSON has no data object, so check it before reading jwt or user.
     */
    @SerializedName("data") var data: Data? = null

    class Data {
        @SerializedName("jwt") var jwt: String? = null
        @SerializedName("user") var user: User? = null
    }
}

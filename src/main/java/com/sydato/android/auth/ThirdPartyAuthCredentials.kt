package com.sydato.android.auth

import com.sydato.android.model.Credentials

/** An account of a sign-in service that the back end checks itself, by the service's name. */
class ThirdPartyAuthCredentials(val accessToken: String, val provider: String, email: String?) : Credentials(email) {
    /**
     * Only the token and the provider's name are sent as fields.
     */
    override fun fields() = mapOf("access_token" to accessToken, "provider" to provider)
}

package com.sydato.android.model

import android.net.Uri

/** What a user signs in with, sent to the back end as a query string. */
abstract class Credentials(val email: String?) {

    protected abstract fun fields(): Map<String, String?>

    fun toQuery(): String {
        val builder = Uri.Builder()
        // email is added last, so it overrides any email key from fields(). Null values are left
        // out of the query.
        for ((key, value) in fields() + ("email" to email)) {
            if (value != null) builder.appendQueryParameter(key, value)
        }
        // Uri.Builder percent-encodes each value. With no parameters encodedQuery is null, so an
        // empty string is returned instead.
        return builder.build().encodedQuery ?: ""
    }
}

/** This app's own account: email and password. */
class GuidebookCredentials(email: String, val password: String) : Credentials(email) {
    override fun fields() = mapOf("password" to password)
}

/** A social account that signs in with an access token. */
class AccessTokenCredentials(val accessToken: String, email: String?) : Credentials(email) {
    override fun fields() = mapOf("access_token" to accessToken)
}

/** A social account that signs in with an OAuth 1 token and secret. */
class OAuth1Credentials(val token: String, val secret: String, email: String?) : Credentials(email) {
    override fun fields() = mapOf("oauth_token" to token, "oauth_token_secret" to secret)
}

/*
 * Decodes a JWT's payload and reports whether its exp claim falls after the current time minus a
 * given period.
 */
package com.sydato.chat.chatmanager

import android.util.Base64

import timber.log.Timber

import org.joda.time.DateTime
import org.joda.time.Period
import org.json.JSONObject

class JWTValidator(jwt: String) {
    /**
     * This is null unless the token has exactly three dot-separated parts; the middle part is
     * decoded as unpadded URL-safe Base64.
     */
    val payload = jwt.split(".").takeIf { it.size == 3 }?.let {
        params -> String(Base64.decode(params[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
    }

    fun isValid(period: Period): Boolean {
        val payloadJson = payload?.let { JSONObject(it) } ?: return false
        if (!payloadJson.has("exp")) return false
        val expirationRaw = payloadJson["exp"] as Int
        val expiration = DateTime(expirationRaw*1000L)
        // Subtracting the period extends validity: with a one-hour period, a token that expired
        // thirty minutes ago still passes.
        val now = DateTime.now().minus(period)


        Timber.d("token expiration: $expiration")
        Timber.d("             now: $now")


        if (expiration.isAfter(now)) {
            Timber.d("token is valid")
        } else {
            Timber.d("token has expired")
        }
        return expiration.isAfter(now)
    }
}

/*
 * Callback that receives the interests once InterestHelper finishes loading.
 */
package com.sydato.attendees.interest

import com.sydato.models.Interest

interface Listener {
    fun onInterestDataFetched(interests: List<@JvmSuppressWildcards Interest>)
}

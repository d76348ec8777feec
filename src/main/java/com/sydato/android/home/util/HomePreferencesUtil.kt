/*
 * Keeps the home feed's card-hiding flags in the private "home" SharedPreferences. Both cards are
 * shown until their flag is set, and only the location card has a setter here.
 */
package com.sydato.android.home.util

import android.content.Context

/** What the user chose to hide on the home feed. */
object HomePreferencesUtil {

    private const val PREFERENCES = "home"
    private const val KEY_LOCATION_CARD_HIDDEN = "request_location_access_card_hidden"
    private const val KEY_PASSPHRASE_CARD_HIDDEN = "passphrase_card_hidden"

    @JvmStatic
    fun shouldShowPassphraseCard(context: Context) = !preferences(context).getBoolean(KEY_PASSPHRASE_CARD_HIDDEN, false)

    @JvmStatic
    fun shouldShowRequestLocationAccessCard(context: Context) = !preferences(context).getBoolean(KEY_LOCATION_CARD_HIDDEN, false)

    @JvmStatic
    fun persistRequestLocationAccessCardWasHidden(context: Context) {
        // apply() writes asynchronously, but later reads in the same process already see true.
        preferences(context).edit().putBoolean(KEY_LOCATION_CARD_HIDDEN, true).apply()
    }

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
}

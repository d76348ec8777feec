/*
 * Persists the legacy user ids of dismissed suggested connections in a private SharedPreferences
 * file. The file name combines the guide's product identifier and the current user's id, so each
 * guide and user pair keeps its own set under the single key "set". Adding either creates a
 * one-element set or writes back an enlarged copy.
 */
package com.sydato.attendees.suggestedconnections

import android.content.Context
import android.content.SharedPreferences

import com.sydato.models.User
import com.sydato.persistence.guideset.guide.Guide

class RemovedSuggestionsCache(context: Context, currentGuide: Guide, currentUser: User) {

    private val preferenceStoreKey: String = "removedsuggestions:${currentGuide.productIdentifier}:${currentUser.id}"
    private val preferenceKey: String = "set"

    private val preferences: SharedPreferences = context.getSharedPreferences(preferenceStoreKey, Context.MODE_PRIVATE)

    fun addToRemovedSuggestions(removedSuggestionUser: User) {
        when (val set = preferences.getStringSet(preferenceKey, null)) {
            null -> preferences.edit().putStringSet(preferenceKey, setOf(removedSuggestionUser.legacyUserId)).apply()
            else -> {
                // The set returned by SharedPreferences must not be modified in place
                val updatedSet = set.toMutableSet()
                updatedSet.add(removedSuggestionUser.legacyUserId)
                preferences.edit().putStringSet(preferenceKey, updatedSet).apply()
            }
        }
    }

    /**
     * Returns null rather than an empty set until the first removal has been stored.
     */
    fun getRemovedSuggestions(): Set<String>? = preferences.getStringSet(preferenceKey, null)
}

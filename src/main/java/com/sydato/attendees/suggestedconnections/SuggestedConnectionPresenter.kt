/*
 * Keeps the suggested connections for its View, filters out dismissed users and publishes the rest
 * as cards of two. init sets the dismissed ids and keeps only suggestions whose user has
 * connection status NONE. removeSuggestedConnection records a dismissal in memory and through the
 * View's cache. Both calls then republish, and every republish also tells the View whether
 * anything remains.
 */
package com.sydato.attendees.suggestedconnections

import com.sydato.models.Attendee
import com.sydato.models.User

class SuggestedConnectionPresenter(private val view: View) {

    interface View {
        fun setSuggestedConnections(cards: List<List<SuggestedConnection>>)
        fun addRemovedSuggestionToCache(user: User)
        fun setVisibility(show: Boolean)
    }

    private val SUGGESTED_CONNECTIONS_PER_CARD = 2
    private var suggestedConnections: List<SuggestedConnection> = emptyList()
    private var removedSuggestions: MutableSet<String> = mutableSetOf()

    private fun setSuggestedConnections() {

        val filtered = suggestedConnections.filter {
            !(removedSuggestions.contains(it.user.legacyUserId))
        }


        view.setVisibility(filtered.isNotEmpty())

        // Example: five remaining suggestions become cards of 2, 2 and 1.
        val result = filtered.chunked(SUGGESTED_CONNECTIONS_PER_CARD)

        view.setSuggestedConnections(result)
    }

    fun init(suggestedConnectionList: List<SuggestedConnection>?, removedSuggestionsSet: Set<String>?) {

        // A null set keeps the dismissals already held.
        removedSuggestionsSet?.let {
            removedSuggestions = it.toMutableSet()
        }

        val filtered = suggestedConnectionList?.filter {
            it.user.connectionStatus == Attendee.ConnectionStatus.NONE
        }

        when {
            // When no NONE-status suggestions arrive, the previous list is kept. On the first call
            // that leaves it empty, so the View is hidden.
            filtered?.isNotEmpty() == true -> this.suggestedConnections = filtered
            else -> {
                /* do nothing */
            }
        }

        setSuggestedConnections()

    }


    fun removeSuggestedConnection(user: User) {
        removedSuggestions.add(user.legacyUserId)
        view.addRemovedSuggestionToCache(user)
        setSuggestedConnections()
    }

    fun updateUserConnection(user: Attendee) {
        // Replaces the user on the first matching suggestion only and does not republish, so the
        // View changes on the next publish.
        suggestedConnections.firstOrNull { it.user.id == user.id }?.apply {
            this.user = user
        }
    }
}

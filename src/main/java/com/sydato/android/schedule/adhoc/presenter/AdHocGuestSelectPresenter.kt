/*
 * Drives the guest picker. It holds the chosen guest ids, capped at 15, alongside the ids the
 * screen started with, and answers the rows' questions about who is a guest. The adapter starts
 * with no items. When the fetch finishes, the current user is removed, the remaining attendees go
 * to the adapter, an empty search lists them all and the loading overlay is hidden. Searches reach
 * the adapter only when there are attendees.
 */
package com.sydato.android.schedule.adhoc.presenter

import com.sydato.android.schedule.adhoc.adapter.AdHocGuestSelectAdapter
import com.sydato.android.schedule.adhoc.view.AdHocGuestSelectItemView
import com.sydato.attendees.AsyncTaskNetworkingDataFetch
import com.sydato.models.Attendee
import com.sydato.models.User
import com.sydato.persistence.util.GlobalsUtil

class AdHocGuestSelectPresenter(
    private val view: View,
    private val adapter: AdHocGuestSelectAdapter
) : AsyncTaskNetworkingDataFetch.Listener, AdHocGuestSelectItemView.GuestSelectContract {

    private var attendees: List<Attendee>? = null
    private var initialGuests: Set<Long> = emptySet()
    private var guests: MutableSet<Long> = LinkedHashSet()
    private val guestLimit = 15

    init {
        adapter.setContract(this)
        adapter.setAllItems(null)
    }

    interface View {
        fun shouldShowNoAttendeesEmptyState(shouldShow: Boolean)
        fun shouldShowSearchResultsEmptyState(shouldShow: Boolean, query: String)
        fun hideLoadingOverlay()
        fun showGuestLimitError()
    }

    override fun onAllNetworkingDataFetched(result: AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult) {
        attendees = result?.attendees
        attendees = removeCurrentUser(attendees)
        adapter.setAllItems(attendees)

        reset()

        view.hideLoadingOverlay()
    }

    fun getGuests(): LongArray {
        return guests.toLongArray()
    }

    fun getInitialGuests(): LongArray {
        return initialGuests.toLongArray()
    }

    fun hasUnsavedChanges(): Boolean {
        // The two arrays are compared in order, so the same ids added in a different order also
        // count as unsaved changes.
        return !getGuests().contentEquals(getInitialGuests())
    }

    fun setGuests(ls: LongArray?) {
        if (ls != null) {
            guests = ls.toMutableSet()
        }
    }

    fun setInitialGuests(ls: LongArray?) {
        if (ls != null) {
            initialGuests = ls.toMutableSet()
        }
    }

    override fun removeUserAsGuest(user: User?) {
        if (user != null && guests.contains(user.id.toLong())) {
            guests.remove(user.id.toLong())
        }
    }

    fun search(query: String) {
        val a = attendees
        // With no attendees, the no-attendees state is shown and the adapter is not searched.
        if (a == null || a.isEmpty()) {
            view.shouldShowNoAttendeesEmptyState(true)
        } else {
            adapter.search(query, intArrayOf())
        }
    }

    override fun setUserAsGuest(user: User?) {
        // The cap is checked before the user is. With 15 guests, any further call shows the limit
        // error, even for a user already chosen or a null user.
        if (guests.size >= guestLimit) {
            view.showGuestLimitError()
        } else if (user != null) {
            guests.add(user.id.toLong())
        }
    }

    private fun removeCurrentUser(list: List<Attendee>?): List<Attendee>? {
        val currentUser = GlobalsUtil.CURRENT_USER

        return if (list == null || currentUser == null) {
            list
        } else {
            // Removes every entry equal to the current user. When there is no list or no current
            // user, the list is returned unchanged.
            list.toMutableList()
                .filterNot { it == currentUser }
        }
    }

    private fun reset() {
        this.search("")
    }

    override fun userIsGuest(user: User?): Boolean {
        return if (user != null) {
            guests.contains(user.id.toLong())
        } else {
            false
        }
    }

}

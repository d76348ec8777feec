/*
 * Keeps the ids of the chosen guests and, through the adapter, shows only the fetched attendees
 * whose id is in that set. Every change to the attendees or the guests goes through updateAdapter,
 * which also tells the view whether any guest is shown. The constructor registers this presenter
 * as the adapter's row contract.
 */
package com.sydato.android.schedule.adhoc.presenter

import com.sydato.android.schedule.adhoc.adapter.AdHocGuestAdapter
import com.sydato.android.schedule.adhoc.view.AdHocGuestItemView
import com.sydato.attendees.AsyncTaskNetworkingDataFetch
import com.sydato.models.Attendee
import com.sydato.models.User
import com.sydato.persistence.AdHocScheduleItem

import org.greenrobot.greendao.DaoException

class AdHocGuestPresenter(
    private val adapter: AdHocGuestAdapter,
    private val view: View
) : AsyncTaskNetworkingDataFetch.Listener, AdHocGuestItemView.GuestContract {

    private var attendees: List<Attendee>? = null
    private var guests: MutableSet<Long> = LinkedHashSet()

    init {
        adapter.setContract(this)
    }

    interface View {
        fun setHasGuests(hasGuests: Boolean)
    }

    override fun onAllNetworkingDataFetched(result: AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult) {
        attendees = result?.attendees
        updateAdapter()
    }

    fun getGuests(): LongArray {
        return guests.toLongArray()
    }

    override fun removeUserAsGuest(user: User?) {
        user?.let {
            guests.remove(it.id.toLong())
        }
        updateAdapter()
    }

    /**
     * -1 means no guest. In that case the guest set stays as it was and the list is not refreshed.
     */
    fun setGuests(l: Long) {
        if (l != -1L) {
            setGuests(longArrayOf(l))
        }
    }

    /**
     * A null array keeps the current guests but still refreshes the list.
     */
    fun setGuests(ls: LongArray?) {
        if (ls != null) {
            guests = ls.toMutableSet()
        }
        updateAdapter()
    }

    fun setGuests(item: AdHocScheduleItem?) {
        try {
            val ls = item?.guestList?.map { it.guestId }?.toLongArray()
            setGuests(ls)
        } catch (ignored: DaoException) { }
    }

    private fun updateAdapter() {
        val a = attendees
        // The result keeps attendee order, not guest order: guests {7, 3} with attendees 1, 3, 7
        // give 3, then 7. Before any attendees are fetched, g is null, so the adapter gets null
        // and hasGuests is false.
        val g = a?.filter { attendee ->
            guests.any { it == attendee.id.toLong() }
        }
        adapter.setAllItems(g)
        view.setHasGuests(!g.isNullOrEmpty())
    }

}

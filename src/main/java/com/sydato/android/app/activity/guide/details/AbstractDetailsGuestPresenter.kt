/*
 * Keeps an ordered map of meeting guests and their invitation status, fills it from cached
 * invitations and a guest list, then refreshes it from MeetingInvitationApi. init must run first:
 * it stores the owner, starts the request, fills the maps and calls the subclass's setItems, which
 * builds rows and hands them to the adapter. The adapter calls back into getnvitationStatus while
 * binding each row, and every non-owner row reports the loading status while the request is in
 * flight. When a successful response arrives, the invitations are saved through Model and the maps
 * are rebuilt, keeping the order they already had.
 */
package com.sydato.android.app.activity.guide.details

import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.android.schedule.adhoc.util.toUser
import com.sydato.models.PaginatedResponse
import com.sydato.models.User
import com.sydato.persistence.MeetingInvitation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class AbstractDetailsGuestPresenter(
    private val adapter: DetailsGuestAdapter,
    private val api: MeetingInvitationApi,
    private val model: Model,
) : DetailsGuestItemView.GuestStatusContract {

    protected var owner: User? = null
    /**
     * True from enqueue until either callback runs.
     */
    private var isLoading = false
    /**
     * A LinkedHashMap keyed by guest id, so insertion order is the row order that subclasses read
     * from values.
     */
    protected val userMap: LinkedHashMap<Int, User> = LinkedHashMap()
    private val statusMap: MutableMap<Int, String> = LinkedHashMap()

    /**
     * Both paths clear isLoading and call setItems, so rows leave the loading state even when the
     * request fails; a failed or unsuccessful response leaves the maps unchanged.
     */
    val callback = object : Callback<PaginatedResponse<MeetingInvitation>> {
        override fun onFailure(call: Call<PaginatedResponse<MeetingInvitation>>, t: Throwable) {
            isLoading = false
            setItems()
        }

        override fun onResponse(
            call: Call<PaginatedResponse<MeetingInvitation>>,
            response: Response<PaginatedResponse<MeetingInvitation>>
        ) {
            if (response.isSuccessful) {
                val meetingInvitations: List<MeetingInvitation>? = response.body()?.results
                model.saveInvitations(meetingInvitations)
                newMapRetainOrder(meetingInvitations)
            }
            isLoading = false
            setItems()
        }
    }

    init {
        // The adapter's contract is lateinit, so it must be assigned here, before the adapter
        // creates holders or header ids.
        adapter.contract = this
    }

    /**
     * Overwrites any existing entry, so for duplicate guest ids the last invitation wins.
     */
    private fun addToMap(invitations: List<MeetingInvitation>?) {
        invitations?.forEach {
            this.userMap[it.guestId] = it.toUser()
            this.statusMap[it.guestId] = it.status
        }
    }

    /**
     * Guests with no invitation get "Pending" and never replace users already added from
     * invitations, which is why init calls this after addToMap.
     */
    private fun addToMapIfAbsent(guestList: List<User>?) {
        guestList?.forEach {
            if (!userMap.containsKey(it.id)) {
                userMap[it.id] = it
                statusMap[it.id] = "Pending"
            }
        }
    }

    /**
     * With a null meeting id no request is made and isLoading stays false.
     */
    private fun getNewInvites(meetingId: Int?) {
        meetingId?.let {
            api.getMeetingInvitations(it).enqueue(callback)
            isLoading = true
        }
    }

    /**
     * Example: keys [3,5,7] and invitations for 7, 9 and 3 give [3,7] (5 is dropped) followed by
     * 9, so the result is [3,7,9]; a null list leaves both maps untouched.
     */
    private fun newMapRetainOrder(invitations: List<MeetingInvitation>?) {
        invitations?.let {
            statusMap.clear()
            val newMap: MutableMap<Int, MeetingInvitation> = invitations.associateBy { it.guestId }.toMutableMap()
            val iterator = userMap.keys.iterator()
            while (iterator.hasNext()) {
                val userId = iterator.next()
                if (newMap.containsKey(userId)) {
                    userMap[userId] = newMap[userId]!!.toUser()
                    statusMap[userId] = newMap[userId]!!.status
                    newMap.remove(userId)
                } else {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping over the keys.
                    iterator.remove()
                }
            }
            newMap.forEach { (userId, invitation) ->
                userMap[userId] = invitation.toUser()
                statusMap[userId] = invitation.status
            }
        }
    }

    protected fun addOwner(items: MutableList<User>) {
        owner?.let { items.add(it) }
    }

    /**
     * The owner check comes before the loading check, so the owner row never shows loading; a
     * missing status, or one matching no MeetingStatus.status, falls back to PENDING_STATUS.
     */
    override fun getnvitationStatus(userId: Int): MeetingStatusImageView.MeetingStatus {
        return when {
            owner?.id == userId -> MeetingStatusImageView.MeetingStatus.OWNER_STATUS
            isLoading -> MeetingStatusImageView.MeetingStatus.LOADING_STATUS
            else -> MeetingStatusImageView.MeetingStatus.values().find { it.status == statusMap[userId] }
                ?: MeetingStatusImageView.MeetingStatus.PENDING_STATUS
        }
    }

    abstract fun setItems()

    fun init(
        meetingId: Int?,
        owner: User?,
        invitations: List<MeetingInvitation>?,
        guestList: List<User>?
    ) {
        this.owner = owner
        getNewInvites(meetingId)
        addToMap(invitations)
        addToMapIfAbsent(guestList)
        // Retrofit's enqueue runs asynchronously, so this first pass shows the cached data with
        // loading statuses.
        setItems()
    }

    protected fun setItemsToAdapter(items: List<User>) {
        adapter.setAllItems(items)
        adapter.notifyDataSetChanged()
    }

    /**
     * Changes only the status, not the user; a guest id missing from userMap gets a status but no
     * row.
     */
    fun updateInvitation(invitation: MeetingInvitation?) {
        invitation?.let {
            statusMap[it.guestId] = it.status
            setItems()
        }
    }

    interface Model {
        fun saveInvitations(invitations: List<MeetingInvitation>?)
    }
}

/*
 * Lists the users who invited the current user, collapsed to a minimum number of rows, with a
 * toggle row to expand or collapse the list. The constructor copies the inviter of each invitation
 * addressed to the current user into dataset as view type 7. refresh then builds the visible
 * items: the first minIncomingRequest rows or all of them, a "view all" (4) or "view less" (5) row
 * when dataset exceeds the minimum, and a placeholder (2) when nothing would show. The toggle
 * listener flips shouldShowAllRequests and calls refresh again, which replaces the items and
 * redraws the whole list.
 */
package com.sydato.attendees

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sydato.attendees.publicprofile.PublicProfileActivity
import com.sydato.models.Attendee
import com.sydato.models.Invitation
import com.sydato.models.User
import com.sydato.persistence.util.GlobalsUtil

class IncomingRequestsAdapter(
    inviteeList: List<Invitation>?,
    context: Context,
    connectionMethod: String,
    private val minIncomingRequest: Int,
) : AttendeesBaseAdapter(context, null, false, connectionMethod) {
    /**
     * Starts collapsed, so refresh initially shows only the first minIncomingRequest rows.
     */
    private var shouldShowAllRequests = false

    init {
        inviteeList?.let {
            for (invitation in it) {
                val user = GlobalsUtil.CURRENT_USER
                if (user != null && user == invitation.invitee) {
                    // View type 7: attendee row
                    dataset.add(
                        AttendeeAdapterItem(
                            invitation.inviter, 7
                        )
                    )
                }
            }
        }
        // Builds the visible items right away, so the adapter has content from its first layout.
        refresh()
    }

    /**
     * Shared by the "view all" and "view less" rows; each click switches between the collapsed and
     * the expanded list.
     */
    private val adjustRequestClickListener: View.OnClickListener = View.OnClickListener {
        shouldShowAllRequests = !shouldShowAllRequests
        refresh()
    }

    private fun configureAttendeeViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        user: User,
        position: Int,
    ) {
        val viewHolderAttendee = viewHolder as ViewHolderUser
        viewHolderAttendee.configure(
            itemActionListener,
            View.OnClickListener { PublicProfileActivity.start(context, user) },
            user,
            shouldShowRowKeyline(position), false
        )
    }

    /**
     * Depends only on how many requests there are, not on the toggle state. For example, with a
     * minimum of 2, three requests make the list expandable and two do not.
     */
    private val isExpandable: Boolean
        get() = dataset.size > minIncomingRequest

    override fun getHeaderId(position: Int): Long {
        return when (getItemViewType(position)) {
            3 -> {
                0
            }

            else -> {
                super.getHeaderId(position)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // View types: 4 "view all", 5 "view less", 7 attendee row
        when (viewHolder.getItemViewType()) {
            4 -> {
                (viewHolder as ViewHolderAdjustIncomingRequest).configure(
                    IncomingRequestViewAction.VIEW_ALL,
                    adjustRequestClickListener
                )
            }

            5 -> {
                (viewHolder as ViewHolderAdjustIncomingRequest).configure(
                    IncomingRequestViewAction.VIEW_LESS,
                    adjustRequestClickListener
                )
            }

            7 -> {
                configureAttendeeViewHolder(
                    viewHolder, items.get(position).getObject() as User,
                    position
                )
            }

            else -> {
                super.onBindViewHolder(viewHolder, position)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 2: placeholder shown when there are no incoming requests
        return when (viewType) {
            4, 5 -> {
                ViewHolderAdjustIncomingRequest(viewGroup)
            }

            2 -> {
                ViewHolderNoIncomingRequest(viewGroup)
            }

            else -> {
                super.onCreateViewHolder(viewGroup, viewType)
            }
        }
    }

    fun refresh() {
        val itemsToShow = mutableListOf<AttendeeAdapterItem<*>>()
        var index = 0
        for (item in dataset) {
            // index counts only the items added. For example, with a minimum of 2 and five
            // requests collapsed, the first two rows are kept and the "view all" row makes three
            // items.
            if (shouldShowAllRequests || index < minIncomingRequest) {
                itemsToShow.add(item)
                index++
            }
        }

        if (isExpandable) {
            if (shouldShowAllRequests) {
                itemsToShow.add(
                    AttendeeAdapterItem<Attendee?>(
                        null, 5
                    )
                )
            } else {
                itemsToShow.add(
                    AttendeeAdapterItem<Attendee?>(
                        null, 4
                    )
                )
            }
        }
        // Happens when dataset is empty, for example when no invitation is addressed to the
        // current user; isExpandable is then false, so no toggle row is added.
        if (itemsToShow.isEmpty()) {
            itemsToShow.add(
                AttendeeAdapterItem<Attendee?>(null, 2)
            )
        }

        setItems(itemsToShow)
        // Redraws the whole list, because items can change in length and content at any position.
        notifyDataSetChanged()
    }

    override fun shouldShowRowKeyline(position: Int): Boolean {
        // Hides the keyline under the last user row. When the list is expandable, the toggle row
        // is last, so that user row sits at size minus 2. For example, with three items, the
        // keyline is hidden at position 1.
        return if (isExpandable) (position != items.size - 2) else (position != items.size - 1)
    }

    /**
     * Tells the toggle view holder which label to show.
     */
    enum class IncomingRequestViewAction {
        VIEW_ALL, VIEW_LESS,
    }
}

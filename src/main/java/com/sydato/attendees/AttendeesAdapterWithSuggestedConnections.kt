/*
 * Extends the attendee adapter with one suggested-connections row (view type 1), placed at the top
 * of the dataset or just below the banner when it is visible. Callers pass suggestions through the
 * four-argument setAllItems, which stores them before the parent rebuild so the overridden
 * setItemsToDataset can read them and add the row only when the list is non-empty. While attached
 * to a RecyclerView, the adapter listens on the default EventBus, and a
 * HideSuggestedConnectionViewEvent removes the row. updateUser swaps matching users inside the
 * suggestions before the parent update runs.
 */
package com.sydato.attendees

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sydato.attendees.suggestedconnections.HideSuggestedConnectionViewEvent
import com.sydato.attendees.suggestedconnections.SuggestedConnection
import com.sydato.attendees.suggestedconnections.ViewHolderSuggestedConnection
import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.models.Invitation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Attendee adapter that includes suggested connections in the attendee list
 */
class AttendeesAdapterWithSuggestedConnections(
    context: Context,
    onClickListener: View.OnClickListener,
    connectionMethod: String,
) : AttendeesAdapter(context, onClickListener, true, true, connectionMethod) {
    /**
     * A single shared item instance, so indexOf in onEvent can find the same row that
     * setItemsToDataset inserted.
     */
    private val suggestedConnectionItem = createSuggestedConnectionItem()
    private var hasSuggestedConnections = true
    private var suggestedConnections: List<SuggestedConnection>? = null

    private fun createSuggestedConnectionItem(): AttendeeAdapterItem<Int> {
        // View type 1: suggested connections row
        return AttendeeAdapterItem(0, 1)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Paired with the unregister in onDetachedFromRecyclerView, so events are received only
        // while this adapter is attached.
        EventBus.getDefault().register(this)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> {
                (viewHolder as ViewHolderSuggestedConnection).configure(suggestedConnections)
            }
            else -> {
                super.onBindViewHolder(viewHolder, position)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                ViewHolderSuggestedConnection(viewGroup)
            }
            else -> {
                super.onCreateViewHolder(viewGroup, viewType)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HideSuggestedConnectionViewEvent) {
        // The index is -1 when the row was never added or was already hidden; in that case only
        // the flag is cleared.
        val index = getAllItems().indexOf(suggestedConnectionItem)
        if (index != -1) {
            removeItem(index)
        }
        hasSuggestedConnections = false
    }

    fun setAllItems(
        attendees: List<Attendee>?,
        connections: List<Connection?>?,
        invitations: List<Invitation>?,
        suggestedConnections: List<SuggestedConnection>?,
    ) {
        // Need to store data here before invoking the parent setAllItems. This
        // relies on protected methods which we override in this class.
        this.suggestedConnections = suggestedConnections
        super.setAllItems(attendees, connections, invitations)
    }

    override fun setItemsToDataset(
        attendees: List<Attendee>?,
        connections: List<Connection?>?,
        invitations: List<Invitation>?,
    ) {
        // A null list and an empty list are both treated as having no suggestions, so no row is
        // added.
        hasSuggestedConnections = suggestedConnections != null &&
                !suggestedConnections!!.isEmpty()
        super.setItemsToDataset(attendees, connections, invitations)

        // The parent has already filled the dataset at this point. For example, with the banner
        // visible at index 0, the suggestions row goes in at index 1.
        val startIndex = if (isBannerVisible) 1 else 0
        if (hasSuggestedConnections) {
            dataset.add(startIndex, suggestedConnectionItem)
        }
    }

    override fun updateUser(attendee: Attendee?) {
        // Copied to a local so the nullable mutable property can be smart-cast and iterated.
        val suggestedConnections: List<SuggestedConnection>? = suggestedConnections

        if (attendee != null && suggestedConnections != null) {
            for (suggestedConnection in suggestedConnections) {
                val user = suggestedConnection.user
                // Replaces the user object when legacyUserId matches, so the suggestions row binds
                // the updated attendee on its next bind.
                if (user.legacyUserId == attendee.legacyUserId) {
                    suggestedConnection.user = attendee
                }
            }
        }

        super.updateUser(attendee)
    }
}

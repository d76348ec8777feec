/*
 * Adapter for guest rows: it builds DetailsGuestItemView holders for view type 6 and gives each
 * row a header id based on its status. Statuses come from contract, which the presenter sets in
 * its init block before any header or holder is requested.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.attendees.UserRecyclerViewAdapter
import com.sydato.models.User

class DetailsGuestAdapter(context: Context) : UserRecyclerViewAdapter<User>(context, null, false, null) {

    lateinit var contract: DetailsGuestItemView.GuestStatusContract

    /**
     * Owner rows get header id 14 and other rows of types 6, 7 and 8 get 15, so the owner sits
     * under its own header; other view types, and positions with no item, return -1L.
     */
    override fun getHeaderId(position: Int): Long {
        return when (getItemViewType(position)) {
            6, 7, 8 -> {
                val item = getItem(position) ?: return -1L
                val status = contract.getnvitationStatus(item.id)
                // separate headers for the owner and the other guests
                if (status == MeetingStatusImageView.MeetingStatus.OWNER_STATUS) 14L else 15L
            }
            else -> -1L
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            6 -> DetailsGuestItemView.ViewHolder(context, viewGroup, contract)
            else -> super.onCreateViewHolder(viewGroup, viewType)
        }
    }

    override fun showEmptyState() {
        // no-op
    }

    override fun getEmptyViewLayoutResource(): Int {
        return R.layout.empty_view
    }
}

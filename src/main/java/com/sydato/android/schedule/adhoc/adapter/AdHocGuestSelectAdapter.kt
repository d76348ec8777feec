/*
 * Lists attendees to pick as guests, building selectable rows for one view type and telling the
 * presenter's view when search results are empty. The last query is kept so that the empty state
 * can name it.
 */
package com.sydato.android.schedule.adhoc.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.schedule.adhoc.presenter.AdHocGuestSelectPresenter
import com.sydato.android.schedule.adhoc.view.AdHocGuestSelectItemView
import com.sydato.attendees.UserRecyclerViewAdapter
import com.sydato.models.Attendee

class AdHocGuestSelectAdapter(
    private val view: AdHocGuestSelectPresenter.View,
    context: Context,
) :
    UserRecyclerViewAdapter<Attendee>(context, null, true, null) {

    private var contract: AdHocGuestSelectItemView.GuestSelectContract? = null
    private var lastSearchQuery: String = ""

    /**
     * Reports the empty state with the latest query, so lastSearchQuery must already hold that
     * query when this runs.
     */
    override fun showEmptyState() {
        view.shouldShowSearchResultsEmptyState(true, lastSearchQuery)
    }

    override fun getEmptyViewLayoutResource(): Int {
        return R.layout.empty_view
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // View type 6 gets the guest select item view, everything else the default rows
            6 -> AdHocGuestSelectItemView.ViewHolder(context, viewGroup, contract)
            else -> super.onCreateViewHolder(viewGroup, viewType)
        }
    }

    override fun search(query: String, priorityGroupIds: IntArray?) {
        // The query is stored and the message hidden before the base search runs. A new search
        // therefore starts with the message cleared, and any empty-state report made during the
        // search carries this query.
        lastSearchQuery = query
        view.shouldShowSearchResultsEmptyState(false, lastSearchQuery)

        super.search(query, priorityGroupIds)
    }

    fun setContract(newContract: AdHocGuestSelectItemView.GuestSelectContract) {
        contract = newContract
    }

}

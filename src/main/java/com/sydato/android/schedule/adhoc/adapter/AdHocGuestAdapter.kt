/*
 * Serves the list of chosen guests, building guest rows for one view type and leaving all other
 * view types to the base user adapter. Each new guest row gets whatever contract setContract last
 * stored, so the contract must be set before rows are created, as the guest presenter does in its
 * constructor.
 */
package com.sydato.android.schedule.adhoc.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.schedule.adhoc.view.AdHocGuestItemView
import com.sydato.attendees.UserRecyclerViewAdapter
import com.sydato.models.Attendee

class AdHocGuestAdapter(context: Context) :
    UserRecyclerViewAdapter<Attendee>(context, null, false, null) {

    private var contract: AdHocGuestItemView.GuestContract? = null

    /**
     * Left empty, so this adapter tells no view when its list is empty.
     */
    override fun showEmptyState() {
    }

    override fun getEmptyViewLayoutResource(): Int {
        return R.layout.empty_view
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // View type 6 gets the guest item view, everything else the default rows
            6 -> AdHocGuestItemView.ViewHolder(context, viewGroup, contract)
            else -> super.onCreateViewHolder(viewGroup, viewType)
        }
    }

    fun setContract(newContract: AdHocGuestItemView.GuestContract) {
        contract = newContract
    }

}

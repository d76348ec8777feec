/*
 * Inflates view_incoming_requests and passes the invitations, connection method and minimum count
 * to its root view. configure casts itemView, so that layout's root must be an
 * IncomingRequestsView.
 */
package com.sydato.attendees

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sydato.models.Invitation

/**
 * ViewHolder for incoming requests.
 */
class ViewHolderIncomingRequest(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.view_incoming_requests, parent, false)
    ) {
    fun configure(
        invitationList: List<Invitation>?,
        connectionMethod: String,
        minIncomingRequests: Int,
    ) {
        (itemView as IncomingRequestsView)
            .configure(invitationList, connectionMethod, minIncomingRequests)
    }
}

/*
 * Reuses AttendeesAdapter with headers on and the banner and incoming requests off. It fills the
 * rows with the signed-in user's connections instead of attendees.
 */
package com.sydato.attendees

import android.content.Context
import android.view.View

import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.models.Invitation

/** The signed-in user's connections, under the initial of each one's last name. */
class AttendeesConnectionsAdapter(context: Context, listener: View.OnClickListener?, connectionMethod: String) :
    AttendeesAdapter(context, listener, true, false, false, connectionMethod) {

    override fun setItemsToDataset(
        attendees: List<Attendee>?,
        connections: List<Connection?>?,
        invitations: List<Invitation>?,
    ) {
        // Attendees and invitations are ignored. Null connections are dropped, and a null list is
        // passed on as null.
        addConnections(connections?.filterNotNull())
    }
}

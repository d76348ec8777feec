/*
 * A plain text recycler row that toggles the incoming requests between showing all and showing
 * fewer. The adapter picks the label by passing the action and supplies the click handler.
 */
package com.sydato.attendees

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/** The "view all" / "view less" row under the incoming requests. */
class ViewHolderAdjustIncomingRequest(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.view_attendee_text_row, parent, false)
) {
    /**
     * Any action other than VIEW_ALL shows view less. The listener is set on every bind, so a
     * reused holder takes the latest one.
     */
    fun configure(action: IncomingRequestsAdapter.IncomingRequestViewAction, listener: View.OnClickListener) {
        (itemView as TextView).setText(
            if (action == IncomingRequestsAdapter.IncomingRequestViewAction.VIEW_ALL) R.string.VIEW_ALL else R.string.VIEW_LESS
        )
        itemView.setOnClickListener(listener)
    }
}

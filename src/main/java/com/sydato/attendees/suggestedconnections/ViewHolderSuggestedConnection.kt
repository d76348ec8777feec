/*
 * Holds one inflated view_suggested_connection whose root must be a SuggestedConnectionView,
 * because configure casts itemView to that type and passes the list, possibly null, to init.
 */
package com.sydato.attendees.suggestedconnections

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydato.attendees.R

class ViewHolderSuggestedConnection(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_suggested_connection, parent, false)
) {

    fun configure(suggestedConnections: List<SuggestedConnection>?) {
        (itemView as SuggestedConnectionView).init(suggestedConnections)
    }
}

package com.sydato.attendees

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/** Says that nobody asked to connect with the signed-in user. */
class ViewHolderNoIncomingRequest(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.view_attendee_text_row, parent, false)
) {
    /**
     * Fixed text with no data per row, so it is set once when the holder is created.
     */
    init {
        (itemView as TextView).setText(R.string.NO_INCOMING_REQUESTS)
    }
}

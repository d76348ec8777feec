package com.sydato.attendees

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sydato.attendees.event.AttendeeAlertBannerClicked

/** The banner at the top of the attendee list telling the signed-in user that others can't see them there. */
class ViewHolderAttendeeAlertBanner(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.view_attendee_text_row, parent, false)
) {
    init {
        (itemView as TextView).setText(R.string.ATTENDEE_ALERT_BANNER)
        // The tap is only posted as an event. Hiding the banner is left to whoever handles it.
        itemView.setOnClickListener { AttendeeAlertBannerClicked().post() }
    }
}

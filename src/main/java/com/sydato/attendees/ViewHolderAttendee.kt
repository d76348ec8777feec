/*
 * Extends the plain user row with the connect button. On each bind, after the base row is filled,
 * it passes the list's connection method and the user to that button.
 */
package com.sydato.attendees

import android.view.View
import android.view.ViewGroup

import com.sydato.models.User

/** An attendee's row, with the action that connects the signed-in user to them. */
class ViewHolderAttendee(parent: ViewGroup, private val connectionMethod: String) : ViewHolderUser(parent) {

    override fun configure(
        itemActionListener: AttendeeItemView.ItemActionListener?,
        onClickListener: View.OnClickListener?,
        user: User,
        showKeyline: Boolean,
        showLastKeyline: Boolean,
    ) {
        super.configure(itemActionListener, onClickListener, user, showKeyline, showLastKeyline)
        // The row layout must contain this id; a missing view makes the calls below fail.
        val action = itemView.findViewById<AttendeeItemOutboundActionView>(R.id.attendeeItemOutboundActionView)
        // Set before refresh so the button already holds the method when a click sends a request.
        action.setConnectionMethod(connectionMethod)
        action.refresh(user)
    }
}

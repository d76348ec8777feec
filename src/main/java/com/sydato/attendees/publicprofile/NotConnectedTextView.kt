/*
 * Fills in and shows a notice with the user's first name (empty text when it is null), hiding it
 * only for an Attendee whose connection status is ACTIVE.
 */
package com.sydato.attendees.publicprofile

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.sydato.attendees.R
import com.sydato.models.Attendee
import com.sydato.models.User

/** Says that the user's contact details show once the two are connected. */
class NotConnectedTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setContent(user: User) {
        text = context.getString(R.string.NOT_CONNECTED, user.firstName ?: "")
        // A plain User that is not an Attendee gives null here, so the notice shows.
        visibility = if ((user as? Attendee)?.connectionStatus == Attendee.ConnectionStatus.ACTIVE) GONE else VISIBLE
    }
}

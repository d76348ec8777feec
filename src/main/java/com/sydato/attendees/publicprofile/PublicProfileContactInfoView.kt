/*
 * Shows the user's contact details, one per line: the profile's contact email or else the account
 * email, then the phone number, then the website.
 */
package com.sydato.attendees.publicprofile

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.sydato.models.Attendee
import com.sydato.models.User

/** The user's email, phone and website: shown to their connections and to themself. */
class PublicProfileContactInfoView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setContent(user: User, isUserMyself: Boolean) {
        // An empty contact email is kept rather than falling back to the account email, so the
        // filter then drops it and no email shows.
        val details = listOf(user.appProfile?.contactEmail ?: user.email, user.phoneNumber, user.appProfile?.website)
            .filter { !it.isNullOrEmpty() }
        text = details.joinToString("\n")
        val connected = (user as? Attendee)?.connectionStatus == Attendee.ConnectionStatus.ACTIVE
        // Hidden when no detail is left, or unless the viewer is the user or an active connection.
        visibility = if ((connected || isUserMyself) && details.isNotEmpty()) VISIBLE else GONE
    }
}

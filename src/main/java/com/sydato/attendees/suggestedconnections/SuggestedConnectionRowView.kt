/*
 * Shows one suggested attendee as a row. setItem binds the user, the first shared interest and the
 * click and long-click handlers, and setUser refreshes the parts that depend on the user. While
 * attached to a window, the row listens on the default EventBus and rebinds through setUser when a
 * ConnectionChangedEvent arrives for its bound user id. Confirming the long-press dialog posts a
 * RemoveSuggestedConnectionEvent, which SuggestedConnectionView receives.
 */
package com.sydato.attendees.suggestedconnections

import android.animation.LayoutTransition
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sydato.attendees.AttendeeItemOutboundActionView
import com.sydato.attendees.AttendeeItemView
import com.sydato.attendees.ConnectionChangedEvent
import com.sydato.attendees.R
import com.sydato.attendees.publicprofile.PublicProfileActivity
import com.sydato.models.Attendee
import com.sydato.models.User
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SuggestedConnectionRowView : AttendeeItemView {

    /**
     * Id of the user last bound by setItem, compared against incoming ConnectionChangedEvents; it
     * holds 0 until setItem runs.
     */
    private var userId: Int = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onEvent(event: ConnectionChangedEvent?) {
        if (event == null || event.user == null) {
            return
        }
        if (event.user.id == userId) {
            setUser(event.user)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unregistering in onDetachedFromWindow, so events reach the row only while it
        // is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        layoutTransition.enableTransitionType(LayoutTransition.CHANGE_APPEARING)
    }

    fun setItem(suggestedConnection: SuggestedConnection) {
        val user = suggestedConnection.user
        userId = user.id
        setUser(user)

        // Only the first matching interest is shown: for ["Design", "AI"] the label reads Design,
        // and an empty list yields "", which hides the label.
        val interest = if (suggestedConnection.matchingInterests.isNotEmpty()) {
            suggestedConnection.matchingInterests.first()
        } else {
            ""
        }

        if (interest.isNotEmpty()) {
            findViewById<TextView>(R.id.sharedInterest).setText(interest)
            findViewById<TextView>(R.id.sharedInterest).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.sharedInterest).visibility = View.GONE
        }

        // Listeners are set again on every setItem call and replace the earlier ones, so a reused
        // row acts on the user it currently shows.
        setOnLongClickListener {
            AlertDialog.Builder(context)
                    .setMessage(context.resources.getString(R.string.SUGGESTED_CONNECTION_ARE_YOU_SURE))
                    .setPositiveButton(context.resources.getString(R.string.SUGGESTED_CONNECTION_HIDE_SUGGESTION)) { _, _ ->
                        RemoveSuggestedConnectionEvent(user).post()
                    }
                    .setNegativeButton(context.resources.getString(R.string.CANCEL)) { _, _ ->
                        // NoOp
                    }.create().show()

            // Returning true consumes the long press, so the click listener does not also open the
            // profile.
            return@setOnLongClickListener true
        }

        setOnClickListener {
            // The profile opens only for users with a known legacy id; otherwise the click does
            // nothing.
            if (!TextUtils.isEmpty(user.legacyUserId) && user.legacyUserId != Attendee.LEGACY_USER_ID_UNKNOWN) {
                PublicProfileActivity.start(context, user)
            }
        }
    }

    private fun setUser(user: User) {
        setItem(user)

        findViewById<AttendeeItemOutboundActionView>(R.id.attendeeItemOutboundActionView).refresh(user)
        // This is the same value that AttendeeAnalyticsUtil.wasInitiatedConnectionSuggested counts
        // as a suggested connection.
        findViewById<AttendeeItemOutboundActionView>(R.id.attendeeItemOutboundActionView).setConnectionMethod("suggestions_carousel")
    }

}

/*
 * A button on an attendee's row whose text, visibility and enabled state follow the attendee's
 * connection status, and whose click acts on that status. refresh stores the attendee and sets the
 * look. A click then sends an invitation, or hands an inbound one to InboundActionView.accept, and
 * both paths end by calling refresh again with the changed attendee. setConnectionMethod should be
 * called before a click, since its value goes into each request and analytics event.
 */
package com.sydato.attendees

import android.content.Context
import android.util.AttributeSet
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.attendees.util.AttendeeAnalyticsUtil
import com.sydato.models.Attendee
import com.sydato.models.Invitation
import com.sydato.models.User
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * What the signed-in user can do to connect with an attendee: connect (send an invitation), see that the
 * invitation waits, or accept the attendee's own invitation. Hidden for connections and for the user themself.
 */
open class AttendeeItemOutboundActionView(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    /**
     * Set by refresh; null when the bound user is not an Attendee, in which case clicks do
     * nothing.
     */
    protected var user: Attendee? = null
    /**
     * Unset until setConnectionMethod is called; requests then send an empty string in its place.
     */
    private var connectionMethod: String? = null

    init {
        // Clicks before refresh, or on a row bound to a non-attendee, are ignored.
        setOnClickListener { user?.let { onAction(it) } }
    }

    fun setConnectionMethod(connectionMethod: String) {
        this.connectionMethod = connectionMethod
    }

    open fun refresh(user: User) {
        val attendee = user as? Attendee
        this.user = attendee
        val currentUser = GlobalsUtil.CURRENT_USER
        val status = attendee?.connectionStatus
        // Hidden when nothing can be done: no attendee, no signed-in user, the row is the
        // signed-in user, or the two are already connected.
        visibility = if (attendee == null || currentUser == null || currentUser == attendee ||
            status == Attendee.ConnectionStatus.ACTIVE) GONE else VISIBLE
        // The text is set even while hidden. Any status other than OUTBOUND or INBOUND, null
        // included, reads as connect.
        setText(when (status) {
            Attendee.ConnectionStatus.OUTBOUND -> R.string.CONNECTION_REQUESTED
            Attendee.ConnectionStatus.INBOUND -> R.string.ACCEPT
            else -> R.string.CONNECT
        })
        // A sent invitation can't be acted on here, so the button stays disabled while it waits.
        isEnabled = status != Attendee.ConnectionStatus.OUTBOUND
    }

    protected open fun setLoading(loading: Boolean) {
        // Disables the button while a request is out, so one tap sends one request.
        isEnabled = !loading
    }

    private fun onAction(attendee: Attendee) {
        when (attendee.connectionStatus) {
            // For an inbound request, the static accept of InboundActionView disables this button,
            // sends the request and calls refresh on success. ACTIVE and OUTBOUND do nothing.
            Attendee.ConnectionStatus.INBOUND -> InboundActionView.accept(attendee, connectionMethod, this) { refresh(attendee) }
            Attendee.ConnectionStatus.NONE -> connect(attendee)
            else -> Unit
        }
    }

    /** Sends the attendee an invitation to connect. */
    private fun connect(attendee: Attendee) {
        setLoading(true)
        // An unset connection method is sent as an empty string.
        val payload = InvitationPayload(attendee.legacyUserId, GlobalsUtil.GUIDE_ID, connectionMethod ?: "")
        RetrofitProvider.newBuilderApi(NetworkingApi::class.java).sendInvitation(payload).enqueue(object : Callback<Invitation> {
            override fun onResponse(call: Call<Invitation>, response: Response<Invitation>) {
                setLoading(false)
                // A response without a body, such as an HTTP error, takes the failure path, with
                // the status code in the exception message.
                val invitation = response.body() ?: return onFailure(call, IllegalStateException("HTTP " + response.code()))
                attendee.invitationId = invitation.id
                attendee.connectionStatus = Attendee.ConnectionStatus.OUTBOUND
                AnalyticsTrackerUtil.trackEvent(
                    AttendeeAnalyticsUtil.buildConnectionInitiatedEvent(attendee.legacyUserId, connectionMethod))
                // refresh runs after setLoading(false), so its disabled state for OUTBOUND is the
                // one that stays. The event then tells other listeners of the same attendee's
                // change.
                refresh(attendee)
                ConnectionChangedEvent(attendee).post()
            }

            override fun onFailure(call: Call<Invitation>, t: Throwable) {
                setLoading(false)
                // On failure the attendee is left unchanged and the button is usable again for
                // another try.
                Toast.makeText(context, R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show()
            }
        })
    }
}

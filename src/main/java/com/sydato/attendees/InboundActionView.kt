/*
 * A pair of accept and decline buttons built in code, shown only for an attendee whose status is
 * INBOUND. Both buttons call the companion functions, which AttendeeItemOutboundActionView also
 * uses for its accept. Each function disables the passed view, sends its request, updates the
 * attendee's fields on success, runs the caller's callback, then posts ConnectionChangedEvent.
 * failed re-enables the view and shows an error toast, leaving the attendee as it was.
 */
package com.sydato.attendees

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.attendees.util.AttendeeAnalyticsUtil
import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.models.User
import com.sydato.rest.rest.RetrofitProvider

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Accept or decline the connection request a user sent to the signed-in user; shown only for such a user. */
class InboundActionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var user: Attendee? = null
    private var connectionMethod: String? = null
    private val accept = Button(context)
    private val decline = Button(context)

    init {
        accept.setText(R.string.ACCEPT)
        decline.setText(R.string.DECLINE)
        // Here this is the InboundActionView, so the whole view's enabled state changes during the
        // request. The callback refreshes with the same, now updated, attendee, which hides this
        // view once the status leaves INBOUND.
        accept.setOnClickListener { user?.let { accept(it, connectionMethod, this) { refresh(it) } } }
        decline.setOnClickListener { user?.let { decline(it, this) { refresh(it) } } }
        // Zero width with weight 1 splits the row evenly between the two buttons.
        addView(accept, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(decline, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setConnectionMethod(connectionMethod: String) {
        this.connectionMethod = connectionMethod
    }

    fun refresh(user: User) {
        this.user = user as? Attendee
        // A non-attendee leaves user null and the view hidden, so taps do nothing.
        visibility = if (this.user?.connectionStatus == Attendee.ConnectionStatus.INBOUND) VISIBLE else GONE
    }

    companion object {

        /**
         * A getter, so each access calls newBuilderApi again rather than keeping one instance.
         */
        private val api: NetworkingApi
            get() = RetrofitProvider.newBuilderApi(NetworkingApi::class.java)

        /** Accepts the attendee's invitation: they become a connection of the signed-in user. */
        @JvmStatic
        fun accept(attendee: Attendee, connectionMethod: String?, view: android.view.View, onChanged: () -> Unit) {
            // Disabled first so a second tap can't start another request; every path below enables
            // it again.
            view.isEnabled = false
            // Uses the invitation id stored on the attendee. A null connection method is sent as
            // an empty string.
            api.acceptInvitation(attendee.invitationId, AcceptInvitationPayload(connectionMethod ?: ""))
                .enqueue(object : Callback<Connection> {
                    override fun onResponse(call: Call<Connection>, response: Response<Connection>) {
                        view.isEnabled = true
                        // A missing body, as for an HTTP error, takes the failure path, with no
                        // change to the attendee.
                        val connection = response.body() ?: return failed(view)
                        attendee.connectionId = connection.id
                        // The connection id is kept on the attendee. The status becomes ACTIVE,
                        // which on refresh hides both this view and the outbound button.
                        attendee.connectionStatus = Attendee.ConnectionStatus.ACTIVE
                        AnalyticsTrackerUtil.trackEvent(AttendeeAnalyticsUtil.buildConnectionReciprocatedEvent(
                            attendee.legacyUserId, connectionMethod,
                            AttendeeAnalyticsUtil.wasInitiatedConnectionSuggested(connectionMethod)))
                        // The caller's callback runs before the event is posted, so the tapped row
                        // is already redrawn when listeners hear of the change.
                        onChanged()
                        ConnectionChangedEvent(attendee).post()
                    }

                    override fun onFailure(call: Call<Connection>, t: Throwable) = failed(view)
                })
        }

        /** Declines the attendee's invitation. */
        @JvmStatic
        fun decline(attendee: Attendee, view: android.view.View, onChanged: () -> Unit) {
            view.isEnabled = false
            api.cancelInvitation(attendee.invitationId).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    view.isEnabled = true
                    // Only the status code decides; the body is not read.
                    if (!response.isSuccessful) return failed(view)
                    // NONE makes the outbound button offer connect again on its next refresh.
                    attendee.connectionStatus = Attendee.ConnectionStatus.NONE
                    onChanged()
                    ConnectionChangedEvent(attendee).post()
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) = failed(view)
            })
        }

        /**
         * Shared by both requests. The attendee stays as it was, so the user can retry.
         */
        private fun failed(view: android.view.View) {
            view.isEnabled = true
            Toast.makeText(view.context, R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Adapts the attendee row's connect button to the profile. refresh lets the base class set the
 * button up, then hides it for an Attendee whose request is INBOUND. setLoading also shows or
 * hides the separate view given to setLoadingView.
 */
package com.sydato.attendees.publicprofile

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.sydato.attendees.AttendeeItemOutboundActionView
import com.sydato.models.Attendee
import com.sydato.models.User

/** The profile's connect button; a request the user received is answered in the inbound view instead. */
class PublicProfileOutboundActionView(context: Context, attrs: AttributeSet?) : AttendeeItemOutboundActionView(context, attrs) {

    private var loadingView: View? = null

    fun setLoadingView(loadingView: View) {
        this.loadingView = loadingView
    }

    override fun refresh(user: User) {
        super.refresh(user)
        // Checked after super.refresh, so this GONE is the last visibility set during the call.
        if ((user as? Attendee)?.connectionStatus == Attendee.ConnectionStatus.INBOUND) {
            visibility = GONE
        }
    }

    override fun setLoading(loading: Boolean) {
        super.setLoading(loading)
        // Does nothing until setLoadingView has been called.
        loadingView?.visibility = if (loading) VISIBLE else GONE
    }
}

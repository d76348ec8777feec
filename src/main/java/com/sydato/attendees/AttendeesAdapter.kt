/*
 * Builds the attendee list's rows in a fixed order: an optional alert banner, then incoming
 * connection requests, then the attendees. All of them go into dataset, which is handed to
 * setItems. The banner appears only if the signed-in user isn't among the attendees and a flag in
 * the default shared preferences is unset. refreshAttendeeAlertBanner sets that flag and removes
 * the banner row. Subclasses change the rows by overriding setItemsToDataset.
 */
package com.sydato.attendees

import android.content.Context
import android.preference.PreferenceManager
import android.view.View

import com.sydato.models.Attendee
import com.sydato.models.Connection
import com.sydato.models.Invitation
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.util.GlobalsUtil

/**
 * A guide's attendees: the banner that tells the signed-in user they are hidden from the list (once a session),
 * the incoming connection requests, then each attendee under the initial of their last name.
 */
open class AttendeesAdapter(
    context: Context,
    listener: View.OnClickListener?,
    showHeaders: Boolean,
    private val isIncomingRequestsEnabled: Boolean,
    private val isAlertBannerEnabled: Boolean,
    connectionMethod: String,
) : AttendeesWithIncomingRequestsAdapter(context, listener, showHeaders, connectionMethod) {

    /**
     * One networking flag turns on both the incoming requests and the banner.
     */
    constructor(context: Context, listener: View.OnClickListener?, showHeaders: Boolean, isNetworkingEnabled: Boolean,
                connectionMethod: String) :
            this(context, listener, showHeaders, isNetworkingEnabled, isNetworkingEnabled, connectionMethod)

    /**
     * True only while the banner is the first row, which is where setItemsToDataset puts it.
     */
    val isBannerVisible: Boolean
        get() = dataset.firstOrNull()?.viewType == AttendeeAdapterItem.ALERT_BANNER

    /**
     * Rebuilds from scratch: dataset is cleared first, so a second call replaces the rows rather
     * than appending. setItems gets a copy of dataset.
     */
    open fun setAllItems(attendees: List<Attendee>?, connections: List<Connection?>?, invitations: List<Invitation>?) {
        dataset.clear()
        setItemsToDataset(attendees, connections, invitations)
        setItems(ArrayList(dataset))
        onFinishedSettingAllItems()
    }

    protected open fun setItemsToDataset(
        attendees: List<Attendee>?,
        connections: List<Connection?>?,
        invitations: List<Invitation>?,
    ) {
        if (shouldShowAlertBanner(attendees)) {
            dataset.add(AttendeeAdapterItem<Attendee?>(null, AttendeeAdapterItem.ALERT_BANNER))
        }
        // Requests come after the banner and before the attendees, so the banner, when present,
        // stays at index 0.
        addIncomingRequests(invitations, isIncomingRequestsEnabled, false)
        addAttendees(attendees)
    }

    private fun shouldShowAlertBanner(attendees: List<Attendee>?): Boolean {
        // Without a signed-in user there is no banner. The banner also needs the feature on, a
        // non-null list, a logged-in session, the flag unset and the user absent from the list, so
        // an empty list shows it.
        val user = GlobalsUtil.CURRENT_USER ?: return false
        return isAlertBannerEnabled && attendees != null && BaseSessionState.getInstance().isUserLoggedIn &&
                !preferences().getBoolean(ALERT_BANNER_SHOWN, false) && attendees.none { it == user }
    }

    /** The banner was tapped: it is not shown again until the next session. */
    fun refreshAttendeeAlertBanner() {
        // The flag is written before the row goes, so the next setAllItems doesn't add the banner
        // back.
        preferences().edit().putBoolean(ALERT_BANNER_SHOWN, true).apply()
        // Removes index 0 only after checking that it holds the banner, so a call with no banner
        // shown removes nothing.
        if (isBannerVisible) {
            removeItem(0)
        }
    }

    private fun preferences() = PreferenceManager.getDefaultSharedPreferences(context)

    companion object {
        private const val ALERT_BANNER_SHOWN = "attendee_alert_banner_shown"
    }
}

/*
 * Adds one incoming-requests row (view type 3) to the attendee list, bound to a nested view that
 * lists the invitations. addIncomingRequests stores the invitation list and appends the row only
 * if the session is logged in, the feature flag is on, and either the current user is an invitee
 * or all activities should be shown. On bind, the stored list is handed to the row's view holder,
 * and updateUser refreshes invitees in it after the parent update.
 */
package com.sydato.attendees

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sydato.models.Attendee
import com.sydato.models.Invitation
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.util.GlobalsUtil

/**
 * Attendees list adapter. Displays incoming request items as well as attendees lists.
 */
abstract class AttendeesWithIncomingRequestsAdapter(
    context: Context?,
    listener: View.OnClickListener?,
    showHeaders: Boolean,
    connectionMethod: String?,
) : AttendeesBaseAdapter(context, listener, showHeaders, connectionMethod) {

    /**
     * Stored even when the row is not added, so updateUser keeps the list current either way.
     */
    private var invitationList: List<Invitation>? = null

    private fun createIncomingRequestsItem(): AttendeeAdapterItem<Int?> {
        // View type 3: incoming requests row
        return AttendeeAdapterItem<Int?>(0, 3)
    }

    private fun shouldShowRequests(
        isFeatureEnabled: Boolean,
        currentUserInvited: Boolean,
        shouldShowAllActivities: Boolean,
    ): Boolean {
        val isLoggedIn = BaseSessionState.getInstance().isUserLoggedIn

        // For example, a logged-in user with the feature enabled who has no invitation addressed
        // to them sees the row only when shouldShowAllActivities is true.
        return isLoggedIn && isFeatureEnabled && (currentUserInvited || shouldShowAllActivities)
    }

    /**
     * The number of requests shown before the list needs expanding; subclasses may override it.
     */
    open fun getMinIncomingRequests(): Int {
        return 2
    }

    protected fun addIncomingRequests(
        invitationList: List<Invitation>?,
        isFeatureEnabled: Boolean,
        shouldShowAllActivities: Boolean,
    ) {
        this.invitationList = invitationList
        // A null invitation list counts as the current user not being invited.
        val currentUserInvited = invitationList?.any { it.invitee == GlobalsUtil.CURRENT_USER } ?: false
        if (shouldShowRequests(isFeatureEnabled, currentUserInvited, shouldShowAllActivities)) {
            dataset.add(createIncomingRequestsItem())
        }
    }

    /**
     * The requests row always gets header id 0; other rows use the parent's header id.
     */
    override fun getHeaderId(position: Int): Long {
        return when (getItemViewType(position)) {
            3 -> {
                0
            }

            else -> {
                super.getHeaderId(position)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            3 -> {
                (viewHolder as ViewHolderIncomingRequest).configure(
                    invitationList, connectionMethod,
                    getMinIncomingRequests(),
                )
            }

            else -> {
                super.onBindViewHolder(viewHolder, position)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            3 -> {
                ViewHolderIncomingRequest(viewGroup)
            }

            else -> {
                super.onCreateViewHolder(viewGroup, viewType)
            }
        }
    }

    /**
     * The parent updates its own rows first; then any invitation whose invitee has the same
     * legacyUserId gets the new attendee object.
     */
    override fun updateUser(attendee: Attendee?) {
        super.updateUser(attendee)

        val invitationList: Iterable<Invitation?>? = invitationList

        if (attendee != null && invitationList != null) {
            for (invitation in invitationList) {
                if (attendee.legacyUserId == invitation!!.invitee.legacyUserId) {
                    invitation.invitee = attendee
                }
            }
        }
    }
}

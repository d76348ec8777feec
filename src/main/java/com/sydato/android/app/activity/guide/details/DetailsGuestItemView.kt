/*
 * A guest row that adds an invitation status icon and an owner badge to AttendeeItemView. setItem
 * asks contract for the user's status, shows it in the status image, toggles the badge and makes
 * the row open the user's public profile. ViewHolder inflates view_details_guest_item and passes
 * contract to the row. The cast only succeeds when the layout root is a DetailsGuestItemView, and
 * contract must be set before setItem gets a non-null user.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sydato.android.R
import com.sydato.attendees.AttendeeItemView
import com.sydato.attendees.ViewHolderUser
import com.sydato.attendees.publicprofile.PublicProfileActivity
import com.sydato.models.User

class DetailsGuestItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : AttendeeItemView(context, attrs) {

    interface GuestStatusContract {
        fun getnvitationStatus(userId: Int): MeetingStatusImageView.MeetingStatus
    }

    lateinit var contract: GuestStatusContract

    private fun setOwnerBadge(status: MeetingStatusImageView.MeetingStatus){
        if (status == MeetingStatusImageView.MeetingStatus.OWNER_STATUS) {
            findViewById<FrameLayout>(R.id.ownerBadge).visibility = VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.ownerBadge).visibility = GONE
        }
    }

    /**
     * For a null user only super.setItem runs, so the status, badge and listener from an earlier
     * bind are left as they were.
     */
    override fun setItem(user: User?) {
        super.setItem(user)
        user?.let { user ->
            val status = contract.getnvitationStatus(user.id)
            findViewById<MeetingStatusImageView>(R.id.meetingStatusImageView).setState(status)
            setOwnerBadge(status)
            // The listener is replaced on every bind, so a recycled row opens the current user.
            setOnClickListener { PublicProfileActivity.start(context, user) }
        }
    }

    class ViewHolder(context: Context, viewGroup: ViewGroup, contract: GuestStatusContract) :
        ViewHolderUser(
            LayoutInflater.from(context)
                .inflate(R.layout.view_details_guest_item, viewGroup, false)
        ) {
        init {
           (itemView as? DetailsGuestItemView)?.contract = contract
        }
    }
}

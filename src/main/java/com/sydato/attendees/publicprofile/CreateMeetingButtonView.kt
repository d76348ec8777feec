/*
 * Button on a public profile that invites the shown user to meet within the current guide. The
 * host supplies the guide through setGuide and the user through refresh, and each call recomputes
 * visibility. A click looks the user up in the guide's attendee cache and either starts an invite
 * or shows a toast naming the guide.
 */
package com.sydato.attendees.publicprofile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.sydato.attendees.R
import com.sydato.attendees.cache.AttendeeCache
import com.sydato.attendees.util.MeetingInviteUtil
import com.sydato.models.User
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.util.ToastUtil

class CreateMeetingButtonView : LinearLayout {

    private var user: User? = null
    private var guide: Guide? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private fun inviteToMeet() {

        // Does nothing on click until both a guide and a user id are known.
        val guide = guide ?: return
        val userId = user?.id ?: return

        val attendeeCache = AttendeeCache(context, guide.productIdentifier)

        // Only users found among the guide's cached attendees can be invited.
        when (attendeeCache.getAttendee(userId)) {
            null -> {

                val formatString = context.getString(R.string.ADHOC_SESSION_CANT_INVITE)
                val message = String.format(formatString, guide.name)
                ToastUtil.showToastBottom(context, message)
            }
            else -> MeetingInviteUtil.inviteToMeet(context, guide.guideId, userId)
        }

    }

    private fun setContent(user: User?) {

        this.user = user

        setVisibility()
    }

    private fun setVisibility() {
        visibility = when {
            // Shown only inside a guide, with a guide set, and for someone other than the current
            // user. If both ids are null they compare equal, so the button stays hidden.
            GlobalsUtil.isInGuide() && guide != null && GlobalsUtil.CURRENT_USER?.id != user?.id -> View.VISIBLE
            else -> View.GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener { inviteToMeet() }
    }

    fun refresh(user: User) {
        setContent(user)
    }


    fun setGuide(guide: Guide?) {
        this.guide = guide
        setVisibility()
    }
}

package com.sydato.attendees.util

import android.content.Context
import com.sydato.util.router.UriLauncher

/**
 * Launches the meeting deep link Uri for the given guide,
 * with the invited user's id appended to it.
 */

class MeetingInviteUtil {
    companion object {
        fun inviteToMeet(context: Context, guideId: Int, userToBeInvitedId: Int) {
            val url = "gb://meeting/?user=$userToBeInvitedId&guideId=$guideId"
            UriLauncher.launch(url,context)
        }
    }
}

/*
 * Invite view for guides: gives InviteView string resource ids for an invite-only title and for
 * the guide-specific logged-out and wrong-account messages.
 */
package com.sydato.android.attendance.ui

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.R

class GuideInviteView(context: Context, attr: AttributeSet) : InviteView(context, attr) {
    override fun getTitle(): Int {
        return R.string.INVITE_ONLY
    }

    override fun getLoggedOutMessageRes(): Int {
        return R.string.GUIDE_INVITE_LOGGED_OUT_MESSAGE
    }

    override fun getWrongAccountMessageRes(): Int {
        return R.string.GUIDE_INVITE_WRONG_ACCOUNT_MESSAGE
    }
}

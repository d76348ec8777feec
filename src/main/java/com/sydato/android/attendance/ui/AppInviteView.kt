/*
 * Invite view for the standalone app: supplies InviteView with string resource ids for the app
 * name as title and for the standalone logged-out and wrong-account messages.
 */
package com.sydato.android.attendance.ui

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.R

class AppInviteView(context: Context, attr: AttributeSet) : InviteView(context, attr) {
    override fun getTitle(): Int {
        return R.string.application_name
    }

    override fun getLoggedOutMessageRes(): Int {
        return R.string.STANDALONE_INVITE_LOGGED_OUT_MESSAGE
    }

    override fun getWrongAccountMessageRes(): Int {
        return R.string.STANDALONE_INVITE_WRONG_ACCOUNT_MESSAGE
    }
}

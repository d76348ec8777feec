/*
 * An admin tools action that requires the guide-invite permission and, when launched, opens the
 * invite screen for the guide id given at construction.
 */
package com.sydato.android.admin.util

import android.content.Context

import com.sydato.android.admin.guideinvite.activity.AdminGuideInviteActivity
import com.sydato.crashlogger.CrashLogger
import com.sydato.models.GBPermission

class GuideInviteAction(title: String, subtitle: String, private val guideId: Int) : PermissionedAdminToolsAction(null, title, subtitle) {

    override fun getRequiredPermission(): GBPermission = GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE

    override fun launchAction(c: Context) {
        try {
            AdminGuideInviteActivity.start(c, guideId)

        } catch (e: NumberFormatException) {
            // A NumberFormatException thrown while starting is printed and logged, not rethrown.
            e.printStackTrace()
            CrashLogger.logException(e)
        }
    }

}

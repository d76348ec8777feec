package com.sydato.android.attendance.util

import android.content.Context
import com.sydato.common.BaseGuidebookApplication
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.models.User

/** Which invite-only guides each user was let into (by a magic link); kept in the app's preferences. */
class GuideAccessManager private constructor(private val context: Context) {

    private val preferences = context.getSharedPreferences("guide_access", Context.MODE_PRIVATE)

    /**
     * A user 12 let into guide 34 is stored as "12/34". userHasLoginRequiredGuides finds a user's
     * grants by the "12/" prefix, which no "opened/" key can match.
     */
    private fun key(userId: Int, guideId: Int) = "$userId/$guideId"

    /**
     * With no one signed in there is no access, whatever is stored.
     */
    fun currentUserHasAccess(guideId: Int): Boolean =
        GlobalsUtil.CURRENT_USER?.let { preferences.getBoolean(key(it.id, guideId), false) } ?: false

    /** Lets the user into the invite-only guide. */
    fun grantAccess(user: User, guideId: Int) {
        preferences.edit().putBoolean(key(user.id, guideId), true).apply()
    }

    /** Whether the user was let into any guide that needs them signed in. */
    fun userHasLoginRequiredGuides(user: User?): Boolean =
        user != null && preferences.all.any { (key, granted) -> key.startsWith("${user.id}/") && granted == true }

    /** With no one signed in, no one's access is kept. */
    fun onAppOpened() {
        if (GlobalsUtil.CURRENT_USER == null) {
            // clear() also drops the "opened/" times kept in the same file.
            preferences.edit().clear().apply()
        }
    }

    /** Notes when the guide was last opened. */
    fun onGuideOpened(guide: Guide) {
        // Kept in the grants' file, so onAppOpened's clear removes it as well.
        preferences.edit().putLong("opened/${guide.productIdentifier}", System.currentTimeMillis()).apply()
    }

    companion object {
        private var instance: GuideAccessManager? = null

        /**
         * Made on first use, with the application as its context.
         */
        @JvmStatic
        fun get(): GuideAccessManager =
            instance ?: GuideAccessManager(BaseGuidebookApplication.INSTANCE).also { instance = it }
    }
}

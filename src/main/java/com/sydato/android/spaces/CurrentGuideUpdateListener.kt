/*
 * Reacts to the result of a space update check while a guide is open. A changed space restarts the
 * guide and, when SSO login is needed, logs out and opens the SSO splash; an unchanged one may
 * close the guide.
 */
package com.sydato.android.spaces

import com.sydato.android.util.AccountUtil
import com.sydato.module_common.activity.GuideActivity
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpaceUpdateListener

class CurrentGuideUpdateListener(val activity: GuideActivity) : SpaceUpdateListener {
    val spacesManager: SpacesManager = SpacesManager.get()

    override fun onSpaceUpdated(space: Space, updatedSpace: Space) {
        // The restart runs before the SSO check, so the guide restarts even when a logout and the
        // SSO splash follow.
        activity.restart()
        val isSsoLoginNeeded = spacesManager.isSsoLoginNeeded(space, updatedSpace)
        if (isSsoLoginNeeded) {
            AccountUtil.logout(activity)
            activity.startActivity(SSOLoginSplashActivity.makeIntent(activity, updatedSpace.uid))
        }
    }

    override fun onSpaceNotUpdated(space: Space) {
        // A gated SSO space cannot be used without a logged-in user, so close the guide.
        if (!BaseSessionState.getInstance().isUserLoggedIn && AccountUtil.isGatedSSOClient()) {
            activity.finish()
        }
    }
}

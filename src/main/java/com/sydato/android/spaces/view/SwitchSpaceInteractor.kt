package com.sydato.android.spaces.view

import android.content.Context
import com.sydato.android.spaces.SSOLoginSplashActivity
import com.sydato.android.util.AccountUtil
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.ui.theme.ThemeManager

/**
 * Makes a stored space the current one (with its theme). Moving into a space with its own gated SSO signs the user
 * out of the last one, and a signed-out user is asked to sign in there.
 */
class SwitchSpaceInteractor(private val context: Context, private val listener: SwitchSpaceListener) {

    interface SwitchSpaceListener {
        fun onSpaceSwitchComplete(spaceId: String?)
        fun onCancelSSOFlow()
    }

    fun switchSpace(space: Space) {
        val spacesManager = SpacesManager.get()
        val current = spacesManager.currentSpace
        // The sign-out comes before the switch, while the last space is still current.
        if (current != null && spacesManager.isSsoLogoutNeeded(current, space)) {
            AccountUtil.logout(context)
        }
        spacesManager.setCurrentSpace(space.uid)
        // The theme loads after the space changes.
        ThemeManager.loadLastTheme()
        if (space.isGatedSsoSpace && !BaseSessionState.getInstance().isUserLoggedIn) {
            context.startActivity(SSOLoginSplashActivity.makeIntent(context, space.uid))
        }
        // The listener hears of the switch at once, even while the sign-in page is still open.
        listener.onSpaceSwitchComplete(space.uid)
    }
}

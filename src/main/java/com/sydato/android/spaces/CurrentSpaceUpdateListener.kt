/*
 * Handles update results for the current space. If SpacesManager says the updated space needs SSO
 * login, it logs out and opens the SSO login splash for the new uid; an unchanged space needs no
 * action.
 */
package com.sydato.android.spaces

import android.content.Context

import com.sydato.android.util.AccountUtil
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpaceUpdateListener

class CurrentSpaceUpdateListener(val context: Context) : SpaceUpdateListener {

    override fun onSpaceUpdated(space: Space, updatedSpace: Space) {
        val isSsoLoginNeeded = SpacesManager.get().isSsoLoginNeeded(space, updatedSpace)
        if (isSsoLoginNeeded) {
            AccountUtil.logout(context)
            context.startActivity(SSOLoginSplashActivity.makeIntent(context, updatedSpace.uid))
        }
    }

    override fun onSpaceNotUpdated(space: Space) {}
}

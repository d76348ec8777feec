/*
 * On either update outcome, switches to a space through a new SwitchSpaceInteractor: the updated
 * copy if the check found changes, the original launch space otherwise, reporting to the given
 * listener.
 */
package com.sydato.android.spaces

import android.content.Context

import com.sydato.android.spaces.view.SwitchSpaceInteractor
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.update.SpaceUpdateListener

class LaunchSpaceUpdateListener(val context: Context, val switchSpaceListener: SwitchSpaceInteractor.SwitchSpaceListener) : SpaceUpdateListener {

    override fun onSpaceUpdated(space: Space, updatedSpace: Space) {
        SwitchSpaceInteractor(context,switchSpaceListener).switchSpace(updatedSpace)
    }

    override fun onSpaceNotUpdated(launchSpace: Space) {
        SwitchSpaceInteractor(context,switchSpaceListener).switchSpace(launchSpace)
    }
}

/*
 * Hands the permission manager the uid of the spaces manager's current space, reading it again on
 * every access rather than caching it.
 */
package com.sydato.android.util

import com.sydato.permissions.PermissionManager
import com.sydato.persistence.spaces.SpacesManager

class SpacesManagerCurrentSpaceProvider(val spacesManager: SpacesManager) :
    PermissionManager.CurrentSpaceProvider {
    override val currentSpaceUid: String
        get() = spacesManager.currentSpace.uid
}

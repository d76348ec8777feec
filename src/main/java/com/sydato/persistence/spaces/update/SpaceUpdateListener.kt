package com.sydato.persistence.spaces.update

import com.sydato.persistence.Space

/**
 * Gets either a space with its updated copy, or the space alone when it was not updated.
 */
interface SpaceUpdateListener {
    fun onSpaceUpdated(space: Space, updatedSpace: Space)
    fun onSpaceNotUpdated(space: Space)
}

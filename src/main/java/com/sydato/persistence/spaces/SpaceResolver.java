/*
 * Gives back a Subspace taken from the guide's own list when it has one, and falls back to the
 * current space when the guide lists none.
 */
package com.sydato.persistence.spaces;

import com.sydato.models.Subspace;
import com.sydato.persistence.home.HomeGuide;

import java.util.List;

/** Picks the space a listed guide opens in: the preferred one, else the current one, else the guide's first. */
public class SpaceResolver {

    private final SpacesManager spacesManager;

    public SpaceResolver(SpacesManager spacesManager) {
        this.spacesManager = spacesManager;
    }

    public Subspace resolveOptimalSpace(HomeGuide guide) {
        return resolveOptimalSpace(guide, null);
    }

    public Subspace resolveOptimalSpace(HomeGuide guide, String preferredSpaceUid) {
        Subspace current = spacesManager.getCurrentSpace().toSubspace();
        List<Subspace> spaces = guide.getSpaces();
        // A guide that lists no spaces opens in the current space.
        if (spaces == null || spaces.isEmpty()) {
            return current;
        }
        // Example: spaces [A, B, C], current B, preferred C: A is passed, B is noted, and C
        // returns at once. With no preferred uid the result is B, and with neither found it is A.
        Subspace inCurrent = null;
        for (Subspace space : spaces) {
            // equals(null) is false, so a null preferred uid never matches and the current space
            // decides.
            if (space.getUid().equals(preferredSpaceUid)) {
                return space;
            }
            if (space.getUid().equals(current.getUid())) {
                inCurrent = space;
            }
        }
        return inCurrent != null ? inCurrent : spaces.get(0);
    }
}

package com.sydato.android.util;

import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.models.User;
import com.sydato.persistence.Push;
import com.sydato.persistence.guideset.guide.Guide;

/** A signed-in user's access to an invite-only guide, as {@link GuideAccessManager} keeps it. */
public class GuideAccessManagerGuideAccessProvider implements Push.GuideAccessProvider {

    @Override
    public boolean userHasAccess(Guide guide, User user) {
        // A null user never has access. Otherwise access is looked up for the current user, and
        // guide must not be null.
        return user != null && GuideAccessManager.get().currentUserHasAccess(guide.getGuideId());
    }
}

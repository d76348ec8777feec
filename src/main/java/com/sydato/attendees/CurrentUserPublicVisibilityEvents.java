package com.sydato.attendees;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Whether the signed-in user shows in each guide's attendee list, as the back end last said. */
public class CurrentUserPublicVisibilityEvents {

    private static final CurrentUserPublicVisibilityEvents INSTANCE = new CurrentUserPublicVisibilityEvents();

    /**
     * Keyed by guide id. A concurrent map lets network callbacks on other threads write to it.
     */
    private final Map<Long, Boolean> visibility = new ConcurrentHashMap<>();

    public static CurrentUserPublicVisibilityEvents getInstance() {
        return INSTANCE;
    }

    public void setPublicVisibility(long guideId, boolean visible) {
        visibility.put(guideId, visible);
    }

    /**
     * Forgets every guide. Nothing is known until the next set.
     */
    public void clearData() {
        visibility.clear();
    }
}

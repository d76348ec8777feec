package com.sydato.android.spaces

import com.sydato.analytics.TrackerEventBuilder
import com.sydato.persistence.Space

/** An analytics event about a space: the event, with the space's uid and name. */
class SpaceTrackerEventBuilder(space: Space, event: String) : TrackerEventBuilder() {
    /**
     * Every space event carries the same two properties, space_uid and space_name.
     */
    init {
        setEvent(event)
        addProperty("space_uid", space.uid)
        addProperty("space_name", space.name)
    }
}

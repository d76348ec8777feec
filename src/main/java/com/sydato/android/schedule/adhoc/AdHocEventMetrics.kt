/*
 * Sends one analytics event when a meeting's external link is followed. The event records the
 * guide, the meeting's back-end id and whether the link was tapped or copied.
 */
package com.sydato.android.schedule.adhoc

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder

/** Tracks what users do with meetings. */
class AdHocEventMetrics {

    /**
     * value is the exact string sent as the event's method property.
     */
    enum class Method(val value: String) {
        TAPPED("tapped"),
        COPIED("copied")
    }

    /** The meeting's conference link was opened or copied. */
    fun onExternalLinkFollowed(guideId: Int?, meetingBuilderId: Long?, method: Method) {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder()
            .setEvent("AdHocScheduleItemExternalLinkFollowed")
            .addProperty("guide_id", guideId)
            .addProperty("adhoc_schedule_item_id", meetingBuilderId)
            .addProperty("method", method.value)
            .build())
    }
}

/*
 * Adapts analytics tracking to the conversation presenter's Metrics interface by forwarding each
 * event unchanged to AnalyticsTrackerUtil.trackEvent.
 */
package com.sydato.chat.util

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEvent
import com.sydato.chat.conversation.ConversationPresenter

class AnalyticsTrackerMetrics : ConversationPresenter.Metrics {

    override fun trackEvent(trackerEvent: TrackerEvent) {
        AnalyticsTrackerUtil.trackEvent(trackerEvent)
    }

}

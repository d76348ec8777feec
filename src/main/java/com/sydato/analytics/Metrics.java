package com.sydato.analytics;

/** Where a presenter sends its analytics events. */
public interface Metrics {
    /**
     * DefaultMetrics hands the event to the app's tracker.
     */
    void trackEvent(TrackerEvent event);
}

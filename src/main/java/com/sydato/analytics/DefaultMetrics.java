package com.sydato.analytics;

/** Sends analytics events to the app's tracker. */
public class DefaultMetrics implements Metrics {

    @Override
    public void trackEvent(TrackerEvent event) {
        // The event is passed on unchanged.
        AnalyticsTrackerUtil.trackEvent(event);
    }
}

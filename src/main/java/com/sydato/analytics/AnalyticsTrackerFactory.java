/*
 * Holds one process-wide tracker in a single instance created when the class loads. getTracker
 * returns null until setTracker is called, and a later setTracker replaces the tracker for every
 * caller.
 */
package com.sydato.analytics;

public class AnalyticsTrackerFactory {

    private static final AnalyticsTrackerFactory INSTANCE = new AnalyticsTrackerFactory();

    private AnalyticsTracker tracker;

    public static AnalyticsTrackerFactory getInstance() {
        return INSTANCE;
    }

    public AnalyticsTracker getTracker() {
        return tracker;
    }

    public void setTracker(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }
}

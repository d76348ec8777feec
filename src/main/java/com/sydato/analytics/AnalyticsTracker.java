/*
 * Declares the calls a tracker takes: an event to send now, events queued with or without a string
 * key and then checked for or taken back by that key, and string or int properties set, set once
 * or removed by key.
 */
package com.sydato.analytics;

/** Where tracked events go: the app sets one tracker at start (AnalyticsTrackerFactory). */
public interface AnalyticsTracker {

    void trackEvent(TrackerEvent event);

    void enqueueTrackingEvent(TrackerEvent event);

    void enqueueTrackingEvent(String key, TrackerEvent event);

    TrackerEvent dequeueTrackingEvent(String key);

    boolean isTrackingEventQueued(String key);

    void registerPersistentProperty(String key, String value);

    void registerPersistentPropertyOnce(String key, String value);

    void registerPersistentPropertyOnce(String key, int value);

    void unregisterPersistentProperty(String key);
}

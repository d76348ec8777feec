/*
 * Collects an event name and properties in insertion order, then build() copies them into a new
 * TrackerEvent. The builder keeps its state, so each build() gives a fresh event with the same
 * content.
 */
package com.sydato.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackerEventBuilder {

    private String event;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public TrackerEventBuilder setEvent(String event) {
        this.event = event;
        return this;
    }

    public TrackerEventBuilder addProperty(String key, Object value) {
        // A null key or value is kept here but dropped during build by TrackerEvent.addProperty.
        // Adding the same key again replaces its value.
        properties.put(key, value);
        return this;
    }

    public TrackerEvent build() {
        TrackerEvent trackerEvent = new TrackerEvent(event);
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            trackerEvent.addProperty(property.getKey(), property.getValue());
        }
        return trackerEvent;
    }
}

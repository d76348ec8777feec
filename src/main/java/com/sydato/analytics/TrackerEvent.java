package com.sydato.analytics;

import java.util.HashMap;
import java.util.Map;

/** An analytics event: its name and its properties. */
public class TrackerEvent {

    private final String eventName;
    private final Map<String, Object> properties = new HashMap<>();

    public TrackerEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * This is the live map and not a copy.
     */
    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * A null key or value is dropped, so the map never holds null. A repeated key replaces the
     * earlier value.
     */
    public void addProperty(String key, Object value) {
        if (key != null && value != null) {
            properties.put(key, value);
        }
    }

    /** The property as text, or null when it is not set. */
    public String getProperty(String key) {
        Object value = properties.get(key);
        // Other types come back through String.valueOf, so 3 becomes "3".
        return value == null ? null : String.valueOf(value);
    }
}

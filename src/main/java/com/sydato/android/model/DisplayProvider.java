package com.sydato.android.model;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/** Makes what a schedule row shows for an event that runs from startTime to endTime, on day. */
public interface DisplayProvider<T> {
    /**
     * endTime may be null for an event with no end.
     */
    T get(LocalDateTime startTime, LocalDateTime endTime, LocalDate day, DateTimeZone timeZone);
}

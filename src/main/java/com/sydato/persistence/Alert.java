package com.sydato.persistence;

/** A reminder for a session: when the session starts (local ISO time) and how many minutes before to ring. */
public interface Alert {

    String getEventLocalStartString();

    String getEventIdString();

    String getEventTitle();

    String getProductIdentifier();

    /**
     * Boxed, so callers must be ready for a null reminder time.
     */
    Integer getAlertTime();
}

package com.sydato.persistence.guide.details;

/** Something a guide shows details of, and may place on its map. */
public interface Details {

    int getType();

    /**
     * Boxed, so an implementation may return null.
     */
    Long getId();

    String getName();

    /** The ids of its locations, as the guide stores them. */
    String getLocationString();
}

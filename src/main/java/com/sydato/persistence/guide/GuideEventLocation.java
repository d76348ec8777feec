/*
 * Holds one row of guidebook_event_locations, which links an event id to a location id. It loads
 * the linked GuideLocation through the DAO session that GuideEventLocationDao attaches.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_event_locations".
 */
public class GuideEventLocation {

    private transient DaoSession daoSession;
    private Long id;
    private Long eventId;
    private Long locationId;

    public GuideEventLocation() {
    }

    public GuideEventLocation(Long id, Long eventId, Long locationId) {
        this.id = id;
        this.eventId = eventId;
        this.locationId = locationId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** To-one relationship, resolved on first access. */
    public GuideLocation getLocation() {
        // Asks the location DAO to load by id on every call. Returns null when there is no
        // location id or no session has been attached.
        return locationId == null || daoSession == null ? null : daoSession.getGuideLocationDao().load(locationId);
    }
}

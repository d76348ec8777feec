/*
 * Row of the poi location link table, pairing a poi id with a location id. The DAO hands it the
 * session when it attaches the entity, and getLocation uses that session to fetch the linked
 * location by locationId.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_poi_locations".
 */
public class GuidePoiLocation {

    /**
     * Transient and not a column; stays null until the DAO attaches this entity, and getLocation
     * depends on it.
     */
    private transient DaoSession daoSession;
    private Long id;
    private Long poiId;
    private Long locationId;

    public GuidePoiLocation() {
    }

    public GuidePoiLocation(Long id, Long poiId, Long locationId) {
        this.id = id;
        this.poiId = poiId;
        this.locationId = locationId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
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
        // A null locationId or missing session yields null; otherwise each call asks the session's
        // location DAO to load the row whose key is locationId.
        return locationId == null || daoSession == null ? null : daoSession.getGuideLocationDao().load(locationId);
    }
}

/*
 * Holds one row of guidebook_tourmedia as a mutable bean whose fields may all be null, read and
 * written by GuideTourMediaDao. Unlike GuideTour, its Boolean getter returns the boxed value, so a
 * NULL enroute column reaches callers as null.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_tourmedia".
 */
public class GuideTourMedia {

    /**
     * Row key. It stays null until GuideTourMediaDao writes the inserted row id back.
     */
    private Long id;
    private Long trackId;
    private Long stopId;
    private Boolean enroute;
    private String file;

    public GuideTourMedia() {
    }

    public GuideTourMedia(Long id, Long trackId, Long stopId, Boolean enroute, String file) {
        this.id = id;
        this.trackId = trackId;
        this.stopId = stopId;
        this.enroute = enroute;
        this.file = file;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public Long getStopId() {
        return stopId;
    }

    public void setStopId(Long stopId) {
        this.stopId = stopId;
    }

    public Boolean getEnroute() {
        return enroute;
    }

    public void setEnroute(Boolean enroute) {
        this.enroute = enroute;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}

/*
 * Holds one row of guidebook_tourstop as a mutable bean read and written by GuideTourStopDao.
 * tourId holds the id value of a GuideTour row. Every field is boxed, so a missing name, position
 * or rank stays null rather than turning into an empty string or zero.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_tourstop".
 */
public class GuideTourStop {

    /**
     * Row key, null until GuideTourStopDao writes the inserted row id back.
     */
    private Long id;
    private Long tourId;
    private String name;
    private String description;
    /**
     * Boxed so a stop without coordinates stays null; GuideTourStopDao stores it as a REAL column
     * and keeps null as NULL.
     */
    private Double latitude;
    private Double longitude;
    private Integer rank;

    public GuideTourStop() {
    }

    public GuideTourStop(Long id, Long tourId, String name, String description, Double latitude, Double longitude, Integer rank) {
        this.id = id;
        this.tourId = tourId;
        this.name = name;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rank = rank;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTourId() {
        return tourId;
    }

    public void setTourId(Long tourId) {
        this.tourId = tourId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}

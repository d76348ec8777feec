/*
 * Holds one row of guidebook_tourmediatrack as a mutable bean with nullable boxed fields, read and
 * written by GuideTourMediaTrackDao. tourId holds the id value of a GuideTour row.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_tourmediatrack".
 */
public class GuideTourMediaTrack {

    /**
     * Row key, null until GuideTourMediaTrackDao sets it from the inserted row id.
     */
    private Long id;
    private Long tourId;
    private String name;
    private Integer rank;

    public GuideTourMediaTrack() {
    }

    public GuideTourMediaTrack(Long id, Long tourId, String name, Integer rank) {
        this.id = id;
        this.tourId = tourId;
        this.name = name;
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

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}

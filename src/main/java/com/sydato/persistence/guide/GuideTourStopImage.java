/*
 * Holds one row of guidebook_tourstopimage as a mutable bean with nullable fields, read and
 * written by GuideTourStopImageDao. stopId holds the id value of a GuideTourStop row.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_tourstopimage".
 */
public class GuideTourStopImage {

    /**
     * Row key, null until GuideTourStopImageDao sets it from the inserted row id.
     */
    private Long id;
    private Long stopId;
    private String image;
    private Integer rank;

    public GuideTourStopImage() {
    }

    public GuideTourStopImage(Long id, Long stopId, String image, Integer rank) {
        this.id = id;
        this.stopId = stopId;
        this.image = image;
        this.rank = rank;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStopId() {
        return stopId;
    }

    public void setStopId(Long stopId) {
        this.stopId = stopId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}

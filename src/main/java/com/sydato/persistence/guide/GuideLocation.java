/*
 * Holds one row of guidebook_location: a named place with a description, optional coordinates and
 * a map reference, each in a nullable field with a getter and setter. GuideLocationDao fills and
 * reads it, and GuideEventLocation.getLocation loads it by id.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_location".
 */
public class GuideLocation implements java.io.Serializable {
    private Long id;
    private String name;
    private String description;
    /**
     * Coordinates are Float and may be null. GuideLocationDao stores them as REAL and reads them
     * back as float.
     */
    private Float latitude;
    private Float longitude;
    private String mapRef;

    public GuideLocation() {
    }

    /**
     * Sets every field, id included, so passing a null id leaves the key for the database to
     * assign on insert.
     */
    public GuideLocation(Long id, String name, String description, Float latitude, Float longitude, String mapRef) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.mapRef = mapRef;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public String getMapRef() {
        return mapRef;
    }

    public void setMapRef(String mapRef) {
        this.mapRef = mapRef;
    }
}

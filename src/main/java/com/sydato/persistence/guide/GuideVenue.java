/*
 * Holds one row of the venue table as nullable boxed fields, where null stands for a SQL NULL
 * column. It keeps no session or DAO, so it is read and saved only through GuideVenueDao.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_venue".
 */
public class GuideVenue {

    /**
     * Null until the venue is inserted; GuideVenueDao then writes the row id back here.
     */
    private Long id;
    private String name;
    private String street;
    private String city;
    private String state;
    private String zipcode;
    /**
     * Stored in REAL columns but held as Float, so values read back carry only float precision.
     */
    private Float latitude;
    private Float longitude;

    public GuideVenue() {
    }

    /**
     * Parameters follow the table's column order, from id through longitude.
     */
    public GuideVenue(Long id, String name, String street, String city, String state, String zipcode, Float latitude, Float longitude) {
        this.id = id;
        this.name = name;
        this.street = street;
        this.city = city;
        this.state = state;
        this.zipcode = zipcode;
        this.latitude = latitude;
        this.longitude = longitude;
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

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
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
}

/*
 * A plain holder of a place's name, coordinates and address parts, filled through setters. For
 * display, getTitle gives the name and getSubTitle gives the address line. Street, city, zipcode,
 * state and country are kept apart from that address line.
 */
package com.sydato.android.model;

/** A place by name and coordinates. */
public class Location {

    private String name;
    /**
     * Both coordinates are 0 until set, so a place that never got them reads as 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * The single address line that getSubTitle returns, stored separately from the parts below.
     */
    private String address;
    private String street;
    private String city;
    private String zipcode;
    private String state;
    private String country;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    /** What a meeting's place shows: its name, and under it its address. */
    public String getTitle() {
        return name;
    }

    public String getSubTitle() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}

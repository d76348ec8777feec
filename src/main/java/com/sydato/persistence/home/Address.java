/*
 * Holds a venue's street line, city and state as Gson fills them from JSON keys of the same names;
 * any key that is absent stays null.
 */
package com.sydato.persistence.home;

import com.google.gson.annotations.SerializedName;

/** A venue's postal address. */
public class Address {

    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}

/*
 * Plain data holder for one row of the map table: a nullable Long id, which stays null until the
 * DAO writes back the insert row id, and a name.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_map".
 */
public class GuideMap {
    private Long id;
    private String name;

    public GuideMap() {
    }

    public GuideMap(Long id, String name) {
        this.id = id;
        this.name = name;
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
}

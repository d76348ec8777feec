/*
 * Holds one row of the guidebook_guide table as plain mutable fields, each with a getter and
 * setter. GuideDao fills it from a cursor and reads it back when binding insert and update
 * statements. Every field may be null, and a null id marks a guide that has not yet been stored.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_guide".
 */
public class Guide {
    /**
     * Primary key. It is null before the first insert, after which GuideDao writes the assigned
     * row id back here.
     */
    private Long id;
    private String productIdentifier;
    private String name;
    private String description;
    private String coverPath;
    private String quickInfo;
    /** the guide's name in its web addresses */
    private String shortName;

    /**
     * Used by GuideDao.readEntity, which creates an empty guide and then sets every field from the
     * cursor.
     */
    public Guide() {
    }

    /**
     * Sets six fields but not shortName, which stays null until setShortName is called.
     */
    public Guide(Long id, String productIdentifier, String name, String description, String coverPath, String quickInfo) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.name = name;
        this.description = description;
        this.coverPath = coverPath;
        this.quickInfo = quickInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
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

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getQuickInfo() {
        return quickInfo;
    }

    public void setQuickInfo(String quickInfo) {
        this.quickInfo = quickInfo;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}

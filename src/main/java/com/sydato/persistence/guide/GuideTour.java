/*
 * Holds one row of the guidebook_tour table as a mutable bean whose boxed fields may be null.
 * GuideTourDao fills it through the no-argument constructor and setters, or it is built whole with
 * the all-fields constructor. Most accessors pass values through unchanged. getGpsDisabled turns
 * null into false, and isTourStarted reads saved progress for this tour's id from
 * Persistence.TOUR_PREFERENCES instead of from the table.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.Persistence;

/**
 * Entity mapped to table "guidebook_tour".
 */
public class GuideTour {

    /**
     * Row key. It stays null until the row is inserted, when GuideTourDao writes the database row
     * id back through setId.
     */
    private Long id;
    private Integer guideId;
    private String name;
    private String description;
    private String cover;
    private String concludingMessage;
    private Integer conclusionActionMenuItemId1;
    private Integer conclusionActionMenuItemId2;
    /**
     * Kept boxed so a NULL column can be held as null, although the getter below never passes that
     * null on to callers.
     */
    private Boolean gpsDisabled;

    public GuideTour() {
    }

    public GuideTour(Long id, Integer guideId, String name, String description, String cover, String concludingMessage, Integer conclusionActionMenuItemId1, Integer conclusionActionMenuItemId2, Boolean gpsDisabled) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.description = description;
        this.cover = cover;
        this.concludingMessage = concludingMessage;
        this.conclusionActionMenuItemId1 = conclusionActionMenuItemId1;
        this.conclusionActionMenuItemId2 = conclusionActionMenuItemId2;
        this.gpsDisabled = gpsDisabled;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getConcludingMessage() {
        return concludingMessage;
    }

    public void setConcludingMessage(String concludingMessage) {
        this.concludingMessage = concludingMessage;
    }

    public Integer getConclusionActionMenuItemId1() {
        return conclusionActionMenuItemId1;
    }

    public void setConclusionActionMenuItemId1(Integer conclusionActionMenuItemId1) {
        this.conclusionActionMenuItemId1 = conclusionActionMenuItemId1;
    }

    public Integer getConclusionActionMenuItemId2() {
        return conclusionActionMenuItemId2;
    }

    public void setConclusionActionMenuItemId2(Integer conclusionActionMenuItemId2) {
        this.conclusionActionMenuItemId2 = conclusionActionMenuItemId2;
    }

    /**
     * Returns a primitive, so null and false both read as false; a tour loaded with a NULL
     * gps_disabled column answers false here.
     */
    public boolean getGpsDisabled() {
        return gpsDisabled != null && gpsDisabled;
    }

    public void setGpsDisabled(Boolean gpsDisabled) {
        this.gpsDisabled = gpsDisabled;
    }

    /** Whether the user has gone past a stop of this tour and not finished or restarted it. */
    public boolean isTourStarted(String productIdentifier) {
        // True when the stop position stored under this product identifier and this tour's id is
        // zero or more; any negative stored position counts as not started.
        return Persistence.TOUR_PREFERENCES.get().getCurrentStopPosition(productIdentifier, id) >= 0;
    }
}

/*
 * Holds one GUIDE_MENU_STATE row: the row key plus a guide ID, a current folder ID and a selected
 * menu item ID, each nullable. GuideMenuStateDao reads the row into this object and writes it
 * back.
 */
package com.sydato.persistence;

/**
 * Entity mapped to table "GUIDE_MENU_STATE".
 */
public class GuideMenuState {

    /**
     * Null until the row is inserted; the DAO then stores the assigned row ID here.
     */
    private Long id;
    /**
     * An Integer, unlike the Long IDs beside it; the DAO reads it with getInt and binds it as a
     * long.
     */
    private Integer guideId;
    private Long currentFolderId;
    private Long selectedMenuItemId;

    public GuideMenuState() {
    }

    public GuideMenuState(Long id, Integer guideId, Long currentFolderId, Long selectedMenuItemId) {
        this.id = id;
        this.guideId = guideId;
        this.currentFolderId = currentFolderId;
        this.selectedMenuItemId = selectedMenuItemId;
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

    public Long getCurrentFolderId() {
        return currentFolderId;
    }

    public void setCurrentFolderId(Long currentFolderId) {
        this.currentFolderId = currentFolderId;
    }

    public Long getSelectedMenuItemId() {
        return selectedMenuItemId;
    }

    public void setSelectedMenuItemId(Long selectedMenuItemId) {
        this.selectedMenuItemId = selectedMenuItemId;
    }
}

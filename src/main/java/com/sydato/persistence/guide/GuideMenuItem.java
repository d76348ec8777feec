/*
 * Holds one row of the menu-item table: a generated id, the owning guide id, name, purpose, rank,
 * url, image and a parentId. Every column field is a nullable wrapper, so a NULL in the database
 * maps to null here and the reverse. When the DAO attaches a loaded or inserted item it passes in
 * the session, from which the item keeps a reference to its own DAO.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_menuitem": an item of the guide's menu (a module, a folder, a link), by its purpose.
 */
public class GuideMenuItem {
    /**
     * Stays null until an insert through the DAO writes back the row id.
     */
    private Long id;
    private Long guideId;
    private String name;
    private String purpose;
    private Integer rank;
    private String url;
    private String image;
    private Integer parentId;

    /**
     * Transient, so it is not part of the stored columns; filled in by the DAO when the item is
     * attached.
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient GuideMenuItemDao myDao;

    public GuideMenuItem() {
    }

    public GuideMenuItem(Long id, Long guideId, String name, String purpose, Integer rank, String url, String image, Integer parentId) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.purpose = purpose;
        this.rank = rank;
        this.url = url;
        this.image = image;
        this.parentId = parentId;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears both references; a non-null one also looks up this item's DAO from
        // that session.
        myDao = daoSession != null ? daoSession.getGuideMenuItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGuideId() {
        return guideId;
    }

    public void setGuideId(Long guideId) {
        this.guideId = guideId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }
}

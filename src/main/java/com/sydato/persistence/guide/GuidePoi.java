/*
 * Holds one point-of-interest row of a greenDAO-backed table as plain fields with getters and
 * setters, plus a transient link to the session and DAO that loaded it. GuidePoiDao reads and
 * writes the fields and calls __setDaoSession when it attaches an instance. Once attached, delete,
 * update and refresh act on the database through that DAO. An instance built with a constructor or
 * restored by Java serialization has no DAO, so those three methods throw until it is attached. It
 * also implements Details, answering getType with a fixed value.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.guide.details.Details;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guidebook_poi".
 */
public class GuidePoi implements Serializable, Details {

    /**
     * Primary key; when it is null at insert, GuidePoiDao fills it with the row id SQLite assigns.
     */
    private Long id;
    private Integer guideId;
    private String importId;
    private String name;
    private String description;
    /**
     * Several fields map to columns with other names: this one to image, allowAdd to addToDo,
     * locationString to locations, linkString to links and quickInfo to cog_details.
     */
    private String imageString;
    /**
     * The three Boolean fields are stored as 1 or 0 in INTEGER columns and come back as null when
     * the column is null, so callers must handle null as well as true and false.
     */
    private Boolean allowRating;
    private Boolean allowAdd;
    private Boolean deleted;
    private String lastUpdatedString;
    private String locationString;
    private String linkString;
    private String label;
    private Integer rank;
    private String categories;
    private String thumbnail;
    private String quickInfo;
    private String contactEmail;
    private String meetingURL;

    /**
     * transient keeps the session out of Java serialization, so a deserialized copy is detached
     * and its delete, update and refresh throw.
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient GuidePoiDao myDao;

    /**
     * Leaves every field null, including the key.
     */
    public GuidePoi() {
    }

    public GuidePoi(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the column order 0 to 18 used by GuidePoiDao.readEntity, so a new
     * column must be inserted here at the same position.
     */
    public GuidePoi(Long id, Integer guideId, String importId, String name, String description, String imageString,
                    Boolean allowRating, Boolean allowAdd, Boolean deleted, String lastUpdatedString, String locationString, String linkString,
                    String label, Integer rank, String categories, String thumbnail, String quickInfo, String contactEmail, String meetingURL) {
        this.id = id;
        this.guideId = guideId;
        this.importId = importId;
        this.name = name;
        this.description = description;
        this.imageString = imageString;
        this.allowRating = allowRating;
        this.allowAdd = allowAdd;
        this.deleted = deleted;
        this.lastUpdatedString = lastUpdatedString;
        this.locationString = locationString;
        this.linkString = linkString;
        this.label = label;
        this.rank = rank;
        this.categories = categories;
        this.thumbnail = thumbnail;
        this.quickInfo = quickInfo;
        this.contactEmail = contactEmail;
        this.meetingURL = meetingURL;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Called from GuidePoiDao.attachEntity; passing null detaches the instance, since myDao
        // then becomes null too.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuidePoiDao() : null;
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

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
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

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public Boolean getAllowRating() {
        return allowRating;
    }

    public void setAllowRating(Boolean allowRating) {
        this.allowRating = allowRating;
    }

    public Boolean getAllowAdd() {
        return allowAdd;
    }

    public void setAllowAdd(Boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getLastUpdatedString() {
        return lastUpdatedString;
    }

    public void setLastUpdatedString(String lastUpdatedString) {
        this.lastUpdatedString = lastUpdatedString;
    }

    public String getLocationString() {
        return locationString;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public String getLinkString() {
        return linkString;
    }

    public void setLinkString(String linkString) {
        this.linkString = linkString;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getQuickInfo() {
        return quickInfo;
    }

    public void setQuickInfo(String quickInfo) {
        this.quickInfo = quickInfo;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getMeetingURL() {
        return meetingURL;
    }

    public void setMeetingURL(String meetingURL) {
        this.meetingURL = meetingURL;
    }

    /**
     * Deletes this entity through its DAO. Entity must be attached to a DAO context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Updates this entity through its DAO. Entity must be attached to a DAO context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Reloads this entity through its DAO. Entity must be attached to a DAO context.
     */
    public void refresh() {
        __throwIfDetached();
        // Overwrites every field of this instance with the stored row, discarding unsaved changes
        // made through the setters.
        myDao.refresh(this);
    }

    /**
     * Guard for delete, update and refresh; it checks myDao alone, which __setDaoSession always
     * sets together with daoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public int getType() {
        // Returns the same constant for every instance, whatever its fields hold.
        return 2;
    }

}

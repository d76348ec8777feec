package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "my_schedule_item".
 * <p>
 * A session the user added to their schedule; its alert time is the reminder (minutes before), 0 for none.
 */
public class MyScheduleItem implements Alert {
    private Long id;
    private Integer guideId;
    private String productIdentifier;
    private String eventIdString;
    private String eventTitle;
    private String eventLocalStartString;
    /**
     * Per the class comment, this is minutes before the session, and 0 means no reminder. It is
     * null when the column is NULL.
     */
    private Integer alertTime;

    /**
     * Transient, so the session and DAO are never persisted with the entity. They are set when the
     * DAO attaches it.
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient MyScheduleItemDao myDao;

    public MyScheduleItem() {
    }

    /**
     * Holds only the key. Every other field stays null.
     */
    public MyScheduleItem(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the column order in MyScheduleItemDao.Properties.
     */
    public MyScheduleItem(Long id, Integer guideId, String productIdentifier, String eventIdString, String eventTitle, String eventLocalStartString, Integer alertTime) {
        this.id = id;
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.eventIdString = eventIdString;
        this.eventTitle = eventTitle;
        this.eventLocalStartString = eventLocalStartString;
        this.alertTime = alertTime;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also clears myDao. That detaches the entity, so delete, update and
        // refresh then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMyScheduleItemDao() : null;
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

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getEventIdString() {
        return eventIdString;
    }

    public void setEventIdString(String eventIdString) {
        this.eventIdString = eventIdString;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventLocalStartString() {
        return eventLocalStartString;
    }

    public void setEventLocalStartString(String eventLocalStartString) {
        this.eventLocalStartString = eventLocalStartString;
    }

    public Integer getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(Integer alertTime) {
        this.alertTime = alertTime;
    }

    /**
     * Deletes this entity through its DAO. Entity must be attached to a DAO context.
     */
    public void delete() {
        // Checking first makes a detached entity fail with a DaoException instead of a
        // NullPointerException on myDao.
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
        myDao.refresh(this);
    }

    /**
     * myDao is null until the DAO attaches the entity, or after it is given a null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}

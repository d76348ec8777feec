package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "billing_ping".
 */
public class BillingPing {
    /**
     * Boxed field types let every column hold NULL.
     */
    private Long id;
    private String productIdentifier;
    private String spaceUid;
    private Integer userId;
    private String startTime;

    /**
     * transient, so a deserialized copy comes back detached. delete, update and refresh throw
     * until it is attached again.
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient BillingPingDao myDao;

    public BillingPing() {
    }

    public BillingPing(Long id) {
        this.id = id;
    }

    public BillingPing(Long id, String productIdentifier, String spaceUid, Integer userId, String startTime) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.spaceUid = spaceUid;
        this.userId = userId;
        this.startTime = startTime;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity by making myDao null.
        myDao = daoSession != null ? daoSession.getBillingPingDao() : null;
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

    public String getSpaceUid() {
        return spaceUid;
    }

    public void setSpaceUid(String spaceUid) {
        this.spaceUid = spaceUid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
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
        myDao.refresh(this);
    }

    /**
     * Checks myDao only. __setDaoSession sets it together with daoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}

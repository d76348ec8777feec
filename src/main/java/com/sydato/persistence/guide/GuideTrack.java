package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guidebook_schedule_track".
 */
public class GuideTrack {
    private Long id;
    private String name;
    private String hexValue;
    private Integer rank;

    /**
     * Transient, so Java serialization skips the session links; they are set again only when a DAO
     * attaches the entity.
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient GuideTrackDao myDao;

    public GuideTrack() {
    }

    public GuideTrack(Long id) {
        this.id = id;
    }

    /**
     * A null id marks an entity not yet inserted; after insert the DAO writes the new row id back.
     */
    public GuideTrack(Long id, String name, String hexValue, Integer rank) {
        this.id = id;
        this.name = name;
        this.hexValue = hexValue;
        this.rank = rank;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity; delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getGuideTrackDao() : null;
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

    public String getHexValue() {
        return hexValue;
    }

    public void setHexValue(String hexValue) {
        this.hexValue = hexValue;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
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
     * Guards the active operations: throws DaoException when no DAO ever attached the entity or it
     * was detached with a null session.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}

package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "guide_permission".
 */
public class GuidePermission {
    /**
     * Active entity: delete, update and refresh work only once the DAO has attached a session.
     * Instances built by hand stay detached until then.
     */
    private Long id;
    private String product_id;
    private Integer user_id;
    private String action_name;

    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient GuidePermissionDao myDao;

    public GuidePermission() {
    }

    public GuidePermission(Long id) {
        this.id = id;
    }

    public GuidePermission(Long id, String product_id, Integer user_id, String action_name) {
        this.id = id;
        this.product_id = product_id;
        this.user_id = user_id;
        this.action_name = action_name;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity again, and the three active methods then throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getGuidePermissionDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    /**
     * Deletes this entity through its DAO. Entity must be attached to a DAO context.
     */
    public void delete() {
        // Fails with a DaoException rather than a NullPointerException on myDao.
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

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}

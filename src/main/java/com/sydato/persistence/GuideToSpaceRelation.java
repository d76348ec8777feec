package com.sydato.persistence;

import android.text.TextUtils;

import org.greenrobot.greendao.DaoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entity mapped to table "GUIDE_TO_SPACE_RELATION".
 */
public class GuideToSpaceRelation {
    private Long id;
    private String productIdentifier;
    /**
     * Comma-joined space uids, e.g. "a,b". A uid must not itself contain a comma, or it would read
     * back as two.
     */
    private String spaceUids;

    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient GuideToSpaceRelationDao myDao;

    public GuideToSpaceRelation() {
    }

    public GuideToSpaceRelation(Long id) {
        this.id = id;
    }

    public GuideToSpaceRelation(Long id, String productIdentifier, String spaceUids) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.spaceUids = spaceUids;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideToSpaceRelationDao() : null;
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

    public String getSpaceUids() {
        return spaceUids;
    }

    public void setSpaceUids(String spaceUids) {
        this.spaceUids = spaceUids;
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

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /** The spaces the guide was downloaded into. */
    public List<String> getSpaces() {
        // Null or empty gives an empty list, since "".split(",") would yield one empty uid. A
        // fresh ArrayList is returned because Arrays.asList is fixed-size and addSpace appends to
        // the result.
        return spaceUids == null || spaceUids.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(spaceUids.split(",")));
    }

    public boolean hasSpace(String spaceUid) {
        return getSpaces().contains(spaceUid);
    }

    public void addSpace(String spaceUid) {
        // Keeps uids unique: adding "b" to "a,b" changes nothing, while adding "b" to "a" gives
        // "a,b". Only the field changes; the row needs update() to persist it.
        if (!hasSpace(spaceUid)) {
            List<String> spaces = getSpaces();
            spaces.add(spaceUid);
            spaceUids = TextUtils.join(",", spaces);
        }
    }

    public void addSpace(Space space) {
        // space must be non-null.
        addSpace(space.getUid());
    }

}

/*
 * Maps GuideTourStopImage objects to and from the guidebook_tourstopimage table for AbstractDao.
 * Four columns keep one order across the Properties ordinals, the CREATE TABLE text, the bind
 * indices 1 to 4 and the cursor offsets 0 to 3. A change to one of these places needs the same
 * change in the others.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "guidebook_tourstopimage".
 */
public class GuideTourStopImageDao extends AbstractDao<GuideTourStopImage, Long> {

    public static final String TABLENAME = "guidebook_tourstopimage";

    /**
     * Properties of entity GuideTourStopImage.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal equals the cursor position after the offset; only Id is marked as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property StopId = new Property(1, Long.class, "stopId", false, "stop_id");
        public final static Property Image = new Property(2, String.class, "image", false, "image");
        public final static Property Rank = new Property(3, Integer.class, "rank", false, "rank");
    }

    public GuideTourStopImageDao(DaoConfig config) {
        super(config);
    }

    public GuideTourStopImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is included only when requested; without it an existing table makes the
        // statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tourstopimage\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"stop_id\" INTEGER," + // 1: stopId
                "\"image\" TEXT," + // 2: image
                "\"rank\" INTEGER);"); // 3: rank
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourStopImage entity) {
        // Clears stale values from a reused statement, so a null field below ends up NULL.
        stmt.clearBindings();

        // A null id stays unbound so SQLite assigns the next AUTOINCREMENT row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long stopId = entity.getStopId();
        if (stopId != null) {
            stmt.bindLong(2, stopId);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(4, rank);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideTourStopImage entity) {
        // Sends the platform statement through the single binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset plus 0 in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourStopImage readEntity(Cursor cursor, int offset) {
        GuideTourStopImage entity = new GuideTourStopImage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourStopImage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStopId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL rank comes back as null, not 0.
        entity.setRank(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTourStopImage entity, long rowId) {
        // Writes the row id from the insert into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourStopImage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideTourStopImage entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao set the new key on the entity after an insert.
        return true;
    }
}

/*
 * Maps GuideTourMediaTrack objects to and from the guidebook_tourmediatrack table for AbstractDao.
 * The four columns keep one order across the Properties ordinals, the CREATE TABLE text, the bind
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
 * DAO for table "guidebook_tourmediatrack".
 */
public class GuideTourMediaTrackDao extends AbstractDao<GuideTourMediaTrack, Long> {

    public static final String TABLENAME = "guidebook_tourmediatrack";

    /**
     * Properties of entity GuideTourMediaTrack.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal matches cursor position after the offset; Id alone is marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TourId = new Property(1, Long.class, "tourId", false, "tour_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Rank = new Property(3, Integer.class, "rank", false, "rank");
    }

    public GuideTourMediaTrackDao(DaoConfig config) {
        super(config);
    }

    public GuideTourMediaTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when requested; otherwise an existing table causes an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tourmediatrack\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"tour_id\" INTEGER," + // 1: tourId
                "\"name\" TEXT," + // 2: name
                "\"rank\" INTEGER);"); // 3: rank
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourMediaTrack entity) {
        // Clears the previous entity's values so a null field is stored as NULL rather than left
        // over.
        stmt.clearBindings();

        // A null id is left unbound, so the AUTOINCREMENT column picks the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long tourId = entity.getTourId();
        if (tourId != null) {
            stmt.bindLong(2, tourId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(4, rank);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideTourMediaTrack entity) {
        // Wraps the platform statement so there is one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourMediaTrack readEntity(Cursor cursor, int offset) {
        GuideTourMediaTrack entity = new GuideTourMediaTrack();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourMediaTrack entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTourId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL rank stays null instead of becoming 0.
        entity.setRank(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTourMediaTrack entity, long rowId) {
        // Copies the row id assigned by the insert into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourMediaTrack entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideTourMediaTrack entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao set the key on the entity after an insert.
        return true;
    }
}

/*
 * Maps GuideTourMedia objects to and from the guidebook_tourmedia table for AbstractDao. Column
 * order must agree across the Properties ordinals, the CREATE TABLE statement, the 1-based bind
 * indices in bindValues and the 0-based offsets in readEntity. The table must exist through
 * createTable before inserts or queries run.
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
 * DAO for table "guidebook_tourmedia".
 */
public class GuideTourMediaDao extends AbstractDao<GuideTourMedia, Long> {

    public static final String TABLENAME = "guidebook_tourmedia";

    /**
     * Properties of entity GuideTourMedia.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal doubles as the cursor position after the offset, and the bind index is the
         * ordinal plus one; here only Id carries the primary key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TrackId = new Property(1, Long.class, "trackId", false, "track_id");
        public final static Property StopId = new Property(2, Long.class, "stopId", false, "stop_id");
        public final static Property Enroute = new Property(3, Boolean.class, "enroute", false, "enroute");
        public final static Property File = new Property(4, String.class, "file", false, "file");
    }

    public GuideTourMediaDao(DaoConfig config) {
        super(config);
    }

    public GuideTourMediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS when asked, so repeated setup calls do not fail on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tourmedia\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"track_id\" INTEGER," + // 1: trackId
                "\"stop_id\" INTEGER," + // 2: stopId
                "\"enroute\" INTEGER," + // 3: enroute
                "\"file\" TEXT);"); // 4: file
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourMedia entity) {
        // Clears values left from an earlier entity on a reused statement. Null fields are then
        // left unbound and stored as NULL.
        stmt.clearBindings();

        // A null id is left unbound, so SQLite assigns the next AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(2, trackId);
        }

        Long stopId = entity.getStopId();
        if (stopId != null) {
            stmt.bindLong(3, stopId);
        }

        Boolean enroute = entity.getEnroute();
        if (enroute != null) {
            // Here the getter returns a boxed Boolean, so null stays NULL in the table. true is
            // stored as 1 and false as 0.
            stmt.bindLong(4, enroute ? 1L : 0L);
        }

        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(5, file);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideTourMedia entity) {
        // Lets the platform statement path share the same binding code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the given offset so the entity's columns can sit after other columns in
        // a row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourMedia readEntity(Cursor cursor, int offset) {
        GuideTourMedia entity = new GuideTourMedia();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourMedia entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStopId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // Any nonzero integer decodes to true.
        entity.setEnroute(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setFile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTourMedia entity, long rowId) {
        // Puts the row id SQLite assigned on insert into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourMedia entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideTourMedia entity) {
        // Needs a non-null entity; a null id marks an entity that has not been saved.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to write the new key back into the entity after an insert.
        return true;
    }
}

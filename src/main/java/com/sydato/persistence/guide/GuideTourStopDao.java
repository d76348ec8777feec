/*
 * Maps GuideTourStop objects to and from the guidebook_tourstop table for AbstractDao. The same
 * seven-column order runs through the Properties ordinals, the CREATE TABLE text, the bind indices
 * 1 to 7 and the cursor offsets 0 to 6. Coordinates travel as doubles in REAL columns. createTable
 * has to run before any instance method touches the table.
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
 * DAO for table "guidebook_tourstop".
 */
public class GuideTourStopDao extends AbstractDao<GuideTourStop, Long> {

    public static final String TABLENAME = "guidebook_tourstop";

    /**
     * Properties of entity GuideTourStop.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor position after the offset and the bind index minus one; only
         * Id carries the primary key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TourId = new Property(1, Long.class, "tourId", false, "tour_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        public final static Property Latitude = new Property(4, Double.class, "latitude", false, "latitude");
        public final static Property Longitude = new Property(5, Double.class, "longitude", false, "longitude");
        public final static Property Rank = new Property(6, Integer.class, "rank", false, "rank");
    }

    public GuideTourStopDao(DaoConfig config) {
        super(config);
    }

    public GuideTourStopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS on request, so setup can run again on an existing database without an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tourstop\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"tour_id\" INTEGER," + // 1: tourId
                "\"name\" TEXT," + // 2: name
                "\"description\" TEXT," + // 3: description
                "\"latitude\" REAL," + // 4: latitude
                "\"longitude\" REAL," + // 5: longitude
                "\"rank\" INTEGER);"); // 6: rank
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTourStop entity) {
        // Clears bindings left from a previous entity, so a null field below is stored as NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, and SQLite assigns the AUTOINCREMENT value.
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

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Coordinates are bound as doubles to match the REAL columns, so their precision is
            // kept.
            stmt.bindDouble(5, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(7, rank);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideTourStop entity) {
        // Routes the platform statement through the shared binding method.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset plus 0, the first column of this entity's block in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTourStop readEntity(Cursor cursor, int offset) {
        GuideTourStop entity = new GuideTourStop();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTourStop entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTourId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        // A NULL coordinate comes back as null, not 0.0, so callers can tell a missing position
        // from one at zero.
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setRank(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTourStop entity, long rowId) {
        // Sets the entity's key to the row id SQLite assigned on insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTourStop entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideTourStop entity) {
        // Needs a non-null entity; a null id means the stop has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to write the inserted key back into the entity.
        return true;
    }
}

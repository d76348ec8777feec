/*
 * Maps GuideLocation objects to and from the guidebook_location SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id. Properties, createTable, bindValues and readEntity share one
 * order of six columns, with bind positions one higher than cursor positions. Latitude and
 * longitude go into REAL columns as doubles and come back as floats. A null coordinate is stored
 * as NULL and read back as null. After an insert, the new row id is written back into the entity.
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
 * DAO for table "guidebook_location".
 */
public class GuideLocationDao extends AbstractDao<GuideLocation, Long> {

    public static final String TABLENAME = "guidebook_location";

    /**
     * Properties of entity GuideLocation.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number of each Property is its cursor column position, and MapRef maps to the
         * column map_ref.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Description = new Property(2, String.class, "description", false, "description");
        public final static Property Latitude = new Property(3, Float.class, "latitude", false, "latitude");
        public final static Property Longitude = new Property(4, Float.class, "longitude", false, "longitude");
        public final static Property MapRef = new Property(5, String.class, "mapRef", false, "map_ref");
    }

    public GuideLocationDao(DaoConfig config) {
        super(config);
    }

    public GuideLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched. With false, SQLite rejects
        // the statement when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_location\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"description\" TEXT," + // 2: description
                "\"latitude\" REAL," + // 3: latitude
                "\"longitude\" REAL," + // 4: longitude
                "\"map_ref\" TEXT);"); // 5: mapRef
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideLocation entity) {
        // Clears earlier values on a reused statement, so every null field skipped below is
        // written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        Float latitude = entity.getLatitude();
        if (latitude != null) {
            // The float is widened to double for binding, which is exact, so reading it back with
            // getFloat returns the same value. A double with more precision written by other code
            // would be rounded to float on read.
            stmt.bindDouble(4, latitude);
        }

        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }

        String mapRef = entity.getMapRef();
        if (mapRef != null) {
            stmt.bindString(6, mapRef);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideLocation entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block in the cursor, at offset, and NULL
        // there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideLocation readEntity(Cursor cursor, int offset) {
        GuideLocation entity = new GuideLocation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideLocation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setLongitude(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setMapRef(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideLocation entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideLocation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideLocation entity) {
        // Unlike getKey, which returns null for a null entity, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

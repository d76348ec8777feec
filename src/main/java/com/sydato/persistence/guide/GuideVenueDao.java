/*
 * Maps GuideVenue rows to the table for greenDAO. createTable builds the eight-column schema.
 * Writes go through a single bindValues, because the platform-statement overload wraps its
 * statement and delegates. Reads go through the three-argument readEntity, which the two-argument
 * one also uses. GuideVenue holds no session, so this DAO attaches nothing to it. After an insert,
 * updateKeyAfterInsert writes the row id back into the entity.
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
 * DAO for table "guidebook_venue".
 */
public class GuideVenueDao extends AbstractDao<GuideVenue, Long> {

    public static final String TABLENAME = "guidebook_venue";

    /**
     * Properties of entity GuideVenue.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal i matches bind index i + 1 and cursor column offset + i, so every list of
         * columns must keep this order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Street = new Property(2, String.class, "street", false, "street");
        public final static Property City = new Property(3, String.class, "city", false, "city");
        public final static Property State = new Property(4, String.class, "state", false, "state");
        public final static Property Zipcode = new Property(5, String.class, "zipcode", false, "zipcode");
        public final static Property Latitude = new Property(6, Float.class, "latitude", false, "latitude");
        public final static Property Longitude = new Property(7, Float.class, "longitude", false, "longitude");
    }

    public GuideVenueDao(DaoConfig config) {
        super(config);
    }

    public GuideVenueDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; GuideVenue has no field to receive it.
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again on an existing database does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_venue\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"street\" TEXT," + // 2: street
                "\"city\" TEXT," + // 3: city
                "\"state\" TEXT," + // 4: state
                "\"zipcode\" TEXT," + // 5: zipcode
                "\"latitude\" REAL," + // 6: latitude
                "\"longitude\" REAL);"); // 7: longitude
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideVenue entity) {
        // Null fields are skipped below, so clearing first makes them bind as SQL NULL rather than
        // keeping an earlier entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(3, street);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(5, state);
        }

        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(6, zipcode);
        }

        Float latitude = entity.getLatitude();
        if (latitude != null) {
            // The Float widens to double for the REAL column. Reading back with getFloat narrows
            // it again, so only float precision survives a round trip.
            stmt.bindDouble(7, latitude);
        }

        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(8, longitude);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideVenue entity) {
        // Wraps the platform statement in greenDAO's StandardDatabaseStatement so that one binding
        // method serves both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideVenue readEntity(Cursor cursor, int offset) {
        // Fills a fresh entity through the three-argument readEntity, so both readers share one
        // column mapping.
        GuideVenue entity = new GuideVenue();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideVenue entity, int offset) {
        // Offset lets the venue's columns start anywhere in the cursor. For example, offset 3
        // reads id from column 3 and longitude from column 10.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStreet(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setZipcode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatitude(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideVenue entity, long rowId) {
        // Stores the SQLite row id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideVenue entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideVenue entity) {
        // False for a venue that has never been inserted or given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

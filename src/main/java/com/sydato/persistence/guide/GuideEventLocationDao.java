/*
 * Maps GuideEventLocation link rows to and from the guidebook_event_locations SQLite table through
 * greenDAO's AbstractDao, keyed by the Long id. Rows hold only the id, the event id and the
 * location id, in that column order for Properties, createTable, bindValues and readEntity. Unlike
 * the other DAOs here, it keeps its DaoSession and hands it to every entity it attaches. That
 * session is what lets GuideEventLocation.getLocation load the linked location.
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
 * DAO for table "guidebook_event_locations".
 */
public class GuideEventLocationDao extends AbstractDao<GuideEventLocation, Long> {

    public static final String TABLENAME = "guidebook_event_locations";

    /**
     * Properties of entity GuideEventLocation.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "event_id");
        public final static Property LocationId = new Property(2, Long.class, "locationId", false, "location_id");
    }

    /**
     * Leaves daoSession null, so entities attached by a DAO built this way get a null session and
     * their getLocation returns null.
     */
    public GuideEventLocationDao(DaoConfig config) {
        super(config);
    }

    /**
     * Stored here so attachEntity can pass it on to each entity.
     */
    private DaoSession daoSession;

    public GuideEventLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched. With false, SQLite rejects
        // the statement when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_event_locations\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"event_id\" INTEGER," + // 1: eventId
                "\"location_id\" INTEGER);"); // 2: locationId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideEventLocation entity) {
        // Clears earlier values on a reused statement, so a null event or location id is written
        // as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideEventLocation entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideEventLocation readEntity(Cursor cursor, int offset) {
        GuideEventLocation entity = new GuideEventLocation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideEventLocation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLocationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final void attachEntity(GuideEventLocation entity) {
        // Runs the base attach step first, then gives the entity this DAO's session so its
        // getLocation can reach the location DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideEventLocation entity, long rowId) {
        // Writes the assigned row id back, so the same link object can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideEventLocation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideEventLocation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

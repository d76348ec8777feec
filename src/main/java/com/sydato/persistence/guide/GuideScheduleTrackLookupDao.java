/*
 * Persists GuideScheduleTrackLookup rows, each linking an event id to a schedule track id, through
 * greenDAO's AbstractDao. bindValues writes the three fields as parameters 1 to 3, readEntity
 * reads them back from a cursor slice beginning at an offset, and updateKeyAfterInsert stores the
 * generated row id on the entity. No unique constraint covers the event and schedule pair, so the
 * same link can be stored more than once. Properties, createTable, bindValues and readEntity must
 * keep the same column order.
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
 * DAO for table "guidebook_event_schedule_tracks".
 */
public class GuideScheduleTrackLookupDao extends AbstractDao<GuideScheduleTrackLookup, Long> {

    public static final String TABLENAME = "guidebook_event_schedule_tracks";

    /**
     * Properties of entity GuideScheduleTrackLookup.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property EventId = new Property(1, Long.class, "eventId", false, "event_id");
        /**
         * The field scheduleId is stored in column scheduletrack_id; this Property carries that
         * mapping for queries.
         */
        public final static Property ScheduleId = new Property(2, Long.class, "scheduleId", false, "scheduletrack_id");
    }

    public GuideScheduleTrackLookupDao(DaoConfig config) {
        super(config);
    }

    public GuideScheduleTrackLookupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so creating an existing table does nothing instead
        // of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, the rowid alias, and is generated on insert
        // when bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_event_schedule_tracks\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"event_id\" INTEGER," + // 1: eventId
                "\"scheduletrack_id\" INTEGER);"); // 2: scheduleId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideScheduleTrackLookup entity) {
        // Clearing stops a reused statement from keeping the last entity's event or schedule id in
        // a parameter left unbound for a null field.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter numbers are Property positions plus one; a null id stays NULL so SQLite
            // assigns it.
            stmt.bindLong(1, id);
        }

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }

        Long scheduleId = entity.getScheduleId();
        if (scheduleId != null) {
            stmt.bindLong(3, scheduleId);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideScheduleTrackLookup entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the slice's first column; isNull is checked so a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideScheduleTrackLookup readEntity(Cursor cursor, int offset) {
        // Starts from an empty entity and fills it through the overload below, keeping one column
        // mapping.
        GuideScheduleTrackLookup entity = new GuideScheduleTrackLookup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideScheduleTrackLookup entity, int offset) {
        // With offset 2, id, eventId and scheduleId come from cursor columns 2, 3 and 4.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setScheduleId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideScheduleTrackLookup entity, long rowId) {
        // The insert's row id equals the id column, so it is stored on the entity and returned as
        // the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideScheduleTrackLookup entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideScheduleTrackLookup entity) {
        // Throws on a null entity; false means no id has been assigned yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that these entities can be changed in place, as the setters and
        // updateKeyAfterInsert do.
        return true;
    }
}

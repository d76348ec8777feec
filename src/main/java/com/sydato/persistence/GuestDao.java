/*
 * Maps Guest objects to the adhoc_guest table for greenDAO. createTable and dropTable manage the
 * table, the two bindValues overloads write an entity into a statement, and readKey and readEntity
 * rebuild entities from cursor columns. Property ordinals 0 to 2, cursor offsets and bind
 * positions 1 to 3 all follow the order id, schedule item, guest, so reordering one of them breaks
 * the others.
 */
package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "adhoc_guest".
 */
public class GuestDao extends AbstractDao<Guest, Long> {

    public static final String TABLENAME = "adhoc_guest";

    /**
     * Column handles for query builders; the ordinal, Java name, key flag and column name must
     * match createTable and the bind order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property AdHocScheduleItemId = new Property(1, Long.class, "adHocScheduleItemId", false, "adhoc_schedule_item_id");
        public final static Property GuestId = new Property(2, Long.class, "guestId", false, "guest_id");
    }

    public GuestDao(DaoConfig config) {
        super(config);
    }

    public GuestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT assigns each row inserted without an id a new key that is not reused after
        // deletes; the other two columns have no constraints.
        db.execSQL("CREATE TABLE " + constraint + "\"adhoc_guest\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"adhoc_schedule_item_id\" INTEGER," +
                "\"guest_id\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"adhoc_guest\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Guest entity) {
        // Statements are reused, so old bindings are cleared first. A null field is then left
        // unbound and stored as SQL NULL, and a null id lets SQLite choose the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long adHocScheduleItemId = entity.getAdHocScheduleItemId();
        if (adHocScheduleItemId != null) {
            stmt.bindLong(2, adHocScheduleItemId);
        }
        Long guestId = entity.getGuestId();
        if (guestId != null) {
            stmt.bindLong(3, guestId);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, Guest entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long adHocScheduleItemId = entity.getAdHocScheduleItemId();
        if (adHocScheduleItemId != null) {
            stmt.bindLong(2, adHocScheduleItemId);
        }
        Long guestId = entity.getGuestId();
        if (guestId != null) {
            stmt.bindLong(3, guestId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Guest readEntity(Cursor cursor, int offset) {
        // offset points at the id column; the next two columns are read as schedule item and
        // guest, with SQL NULL becoming null.
        return new Guest(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Guest entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdHocScheduleItemId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGuestId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Guest entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Guest entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Guest entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

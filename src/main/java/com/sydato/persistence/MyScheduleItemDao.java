/*
 * Maps MyScheduleItem objects to the my_schedule_item table through greenDAO's AbstractDao with a
 * Long key, and also hands each entity it attaches the DaoSession so the entity's own delete,
 * update and refresh methods can reach this DAO. The session exists only when the two-argument
 * constructor is used; with the one-argument constructor attachEntity passes null, and those
 * entity methods then throw DaoException. Properties, the CREATE TABLE text, the bind indexes and
 * the cursor offsets must all follow the same column order.
 */
package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "my_schedule_item".
 */
public class MyScheduleItemDao extends AbstractDao<MyScheduleItem, Long> {

    public static final String TABLENAME = "my_schedule_item";

    /**
     * Properties of entity MyScheduleItem.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property ProductIdentifier = new Property(2, String.class, "productIdentifier", false, "product_identifier");
        /**
         * The field eventIdString is stored in a column named event_id, so queries should
         * reference this Property rather than a column name built from the field name.
         */
        public final static Property EventIdString = new Property(3, String.class, "eventIdString", false, "event_id");
        public final static Property EventTitle = new Property(4, String.class, "eventTitle", false, "event_title");
        public final static Property EventLocalStartString = new Property(5, String.class, "eventLocalStartString", false, "event_local_start");
        /**
         * Nullable integer column; a null alert time is written as NULL, which is distinct from 0.
         */
        public final static Property AlertTime = new Property(6, Integer.class, "alertTime", false, "alert_time");
    }


    /**
     * Set only by the two-argument constructor and passed to every attached entity; stays null
     * otherwise.
     */
    private DaoSession daoSession;

    public MyScheduleItemDao(DaoConfig config) {
        super(config);
    }

    public MyScheduleItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, so a stored id never comes
        // to point at a different schedule item.
        db.execSQL("CREATE TABLE " + constraint + "\"my_schedule_item\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"product_identifier\" TEXT," + // 2: productIdentifier
                "\"event_id\" TEXT," + // 3: eventIdString
                "\"event_title\" TEXT," + // 4: eventTitle
                "\"event_local_start\" TEXT," + // 5: eventLocalStartString
                "\"alert_time\" INTEGER);"); // 6: alertTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"my_schedule_item\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyScheduleItem entity) {
        // The statement is reused and null fields are skipped below, so without this clear an item
        // with no title would keep the previous item's title in parameter 5.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(3, productIdentifier);
        }

        String eventIdString = entity.getEventIdString();
        if (eventIdString != null) {
            stmt.bindString(4, eventIdString);
        }

        String eventTitle = entity.getEventTitle();
        if (eventTitle != null) {
            stmt.bindString(5, eventTitle);
        }

        String eventLocalStartString = entity.getEventLocalStartString();
        if (eventLocalStartString != null) {
            stmt.bindString(6, eventLocalStartString);
        }

        Integer alertTime = entity.getAlertTime();
        if (alertTime != null) {
            stmt.bindLong(7, alertTime);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, MyScheduleItem entity) {
        // Duplicate of the overload above for the platform statement; any change to the columns
        // has to be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(3, productIdentifier);
        }

        String eventIdString = entity.getEventIdString();
        if (eventIdString != null) {
            stmt.bindString(4, eventIdString);
        }

        String eventTitle = entity.getEventTitle();
        if (eventTitle != null) {
            stmt.bindString(5, eventTitle);
        }

        String eventLocalStartString = entity.getEventLocalStartString();
        if (eventLocalStartString != null) {
            stmt.bindString(6, eventLocalStartString);
        }

        Integer alertTime = entity.getAlertTime();
        if (alertTime != null) {
            stmt.bindLong(7, alertTime);
        }
    }

    @Override
    protected final void attachEntity(MyScheduleItem entity) {
        // The base class registers the entity first; then the entity gets the session, from which
        // __setDaoSession looks up this DAO as its myDao.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyScheduleItem readEntity(Cursor cursor, int offset) {
        // Built through the full constructor, so no session is set here; only attachEntity gives
        // the entity one.
        MyScheduleItem entity = new MyScheduleItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyScheduleItem entity, int offset) {
        // Rewrites every field in place for a refresh; the session already attached to the entity
        // is left untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setProductIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventIdString(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEventTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEventLocalStartString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // isNull is checked first so a NULL alert time reads back as null rather than 0.
        entity.setAlertTime(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(MyScheduleItem entity, long rowId) {
        // Writes the new row id into the item so its later delete and update calls target that
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyScheduleItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyScheduleItem entity) {
        // Fails on a null entity, while getKey above returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class reload an existing item in place through the readEntity
        // overload that takes an entity.
        return true;
    }

}

/*
 * Maps BillingPing objects to the SQLite table billing_ping through greenDAO's AbstractDao. Five
 * columns keep one order across the Properties ordinals, createTable, the 1-based bind indexes and
 * the cursor offsets. Writes bind entity fields into a statement, reads rebuild or refill entities
 * from cursor columns, and updateKeyAfterInsert stores the row id SQLite generated. attachEntity
 * gives each entity the session, which lets BillingPing's own delete, update and refresh reach
 * this DAO.
 */
package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "billing_ping".
 */
public class BillingPingDao extends AbstractDao<BillingPing, Long> {

    public static final String TABLENAME = "billing_ping";

    /**
     * Properties of entity BillingPing.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position and cursor offset, and the bind index is ordinal + 1,
         * so StartTime (ordinal 4) is bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ProductIdentifier = new Property(1, String.class, "productIdentifier", false, "product_identifier");
        public final static Property SpaceUid = new Property(2, String.class, "spaceUid", false, "space_uid");
        public final static Property UserId = new Property(3, Integer.class, "userId", false, "user_id");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "start_time");
    }


    /**
     * Null when the one-argument constructor is used; attachEntity then passes null, so the
     * entity's delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;

    public BillingPingDao(DaoConfig config) {
        super(config);
    }

    public BillingPingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"billing_ping\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"product_identifier\" TEXT," + // 1: productIdentifier
                "\"space_uid\" TEXT," + // 2: spaceUid
                "\"user_id\" INTEGER," + // 3: userId
                "\"start_time\" TEXT);"); // 4: startTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"billing_ping\"";
        db.execSQL(sql);
    }

    /**
     * Null fields are left unbound after clearBindings and so are stored as NULL; a null id lets
     * the AUTOINCREMENT key pick the row id.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BillingPing entity) {
        // Without clearing, a reused statement would keep the previous entity's value for any
        // field that is null now.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }

        String spaceUid = entity.getSpaceUid();
        if (spaceUid != null) {
            stmt.bindString(3, spaceUid);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(4, userId);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must keep the
     * same column order and indexes.
     */
    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, BillingPing entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }

        String spaceUid = entity.getSpaceUid();
        if (spaceUid != null) {
            stmt.bindString(3, spaceUid);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(4, userId);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
    }

    /**
     * After the base attachment, BillingPing.__setDaoSession stores the session and fetches its
     * BillingPingDao, which the entity's delete, update and refresh use.
     */
    @Override
    protected final void attachEntity(BillingPing entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads five columns from offset to offset + 4, turning each SQL NULL into null; with offset
     * 3, startTime comes from column 7.
     */
    @Override
    public BillingPing readEntity(Cursor cursor, int offset) {
        BillingPing entity = new BillingPing(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );
        return entity;
    }

    /**
     * Refills an existing entity, overwriting all five fields including the id.
     */
    @Override
    public void readEntity(Cursor cursor, BillingPing entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpaceUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * Writes the generated row id into the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(BillingPing entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BillingPing entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity, unlike getKey; false means the entity has no id yet.
     */
    @Override
    public boolean hasKey(BillingPing entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Stores GuideOption key/value pairs in a three-column table through greenDAO's AbstractDao.
 * bindValues turns an option into statement parameters 1 to 3 in column order, readEntity fills an
 * option from a cursor slice starting at a given offset, and updateKeyAfterInsert copies SQLite's
 * new row id back into the option. The table has no uniqueness rule on key, so the same key can be
 * stored in several rows, each with its own id.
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
 * DAO for table "guidebook_option".
 */
public class GuideOptionDao extends AbstractDao<GuideOption, Long> {

    public static final String TABLENAME = "guidebook_option";

    /**
     * Properties of entity GuideOption.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * The Java names key and value are used directly as column names; the CREATE TABLE
         * statement quotes them, so they are read as identifiers.
         */
        public final static Property Key = new Property(1, String.class, "key", false, "key");
        public final static Property Value = new Property(2, String.class, "value", false, "value");
    }

    public GuideOptionDao(DaoConfig config) {
        super(config);
    }

    public GuideOptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns the statement into CREATE TABLE IF NOT EXISTS, making repeated
        // calls harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, so it is the rowid and is generated when
        // inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_option\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"key\" TEXT," + // 1: key
                "\"value\" TEXT);"); // 2: value
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideOption entity) {
        // Without this, a reused statement would carry the previous option's key or value into a
        // parameter skipped here because the field is null.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the key during insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideOption entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked before getLong so a NULL id column is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideOption readEntity(Cursor cursor, int offset) {
        // Builds an empty option and lets the three-argument readEntity fill it, so both read
        // paths share one column mapping.
        GuideOption entity = new GuideOption();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideOption entity, int offset) {
        // With offset 4, id, key and value come from cursor columns 4, 5 and 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideOption entity, long rowId) {
        // The rowid alias makes the insert's row id equal to the id column, so it is copied
        // straight onto the option.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideOption entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideOption entity) {
        // Requires a non-null entity; false means the option has no id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

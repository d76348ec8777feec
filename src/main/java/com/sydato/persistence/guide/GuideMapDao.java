/*
 * Converts GuideMap objects to and from rows of the two-column map table for greenDAO's
 * AbstractDao. Writes go through bindValues, which fills statement parameters 1 and 2 in column
 * order. Reads go through readKey and readEntity, which take a cursor offset so the same columns
 * can be read from a wider result row. After an insert the generated row id is copied back into
 * the entity. Column positions in Properties, createTable, bindValues and readEntity must stay in
 * step.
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
 * DAO for table "guidebook_map".
 */
public class GuideMapDao extends AbstractDao<GuideMap, Long> {

    public static final String TABLENAME = "guidebook_map";

    /**
     * Properties of entity GuideMap.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position shared by binding (position + 1) and cursor
         * reads (offset + position), and true marks id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
    }

    public GuideMapDao(DaoConfig config) {
        super(config);
    }

    public GuideMapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid, so inserting NULL into id makes SQLite
        // choose the value, and AUTOINCREMENT keeps ids of deleted rows from being handed out
        // again.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_map\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"name\" TEXT);"); // 1: name
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideMap entity) {
        // Statements may be reused for several entities; clearing first makes every field skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which on insert lets SQLite generate the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideMap entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 3, the id is read from cursor column 3; isNull is checked first so a NULL
        // column gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideMap readEntity(Cursor cursor, int offset) {
        GuideMap entity = new GuideMap();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideMap entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideMap entity, long rowId) {
        // Because id is the rowid alias, the insert's row id is the entity's id; an insert that
        // creates row 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideMap entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideMap entity) {
        // Unlike getKey this does not accept a null entity; false means the object has not yet
        // been given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

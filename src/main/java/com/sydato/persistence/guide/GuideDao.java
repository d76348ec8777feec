/*
 * Maps Guide objects to and from the guidebook_guide SQLite table through greenDAO's AbstractDao,
 * keyed by the Long id. Properties, createTable, bindValues and readEntity must agree on one
 * column order: id, product identifier, name, description, cover, quick info, short name. Writing
 * goes through bindValues, which puts each non-null field into the statement at its column
 * position plus one. Reading goes through readEntity, which takes each column at the cursor offset
 * plus its position. After an insert, the new row id is written back into the entity.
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
 * DAO for table "guidebook_guide".
 */
public class GuideDao extends AbstractDao<Guide, Long> {

    public static final String TABLENAME = "guidebook_guide";

    /**
     * Properties of entity Guide.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number of each Property is its column position. It is the cursor index in
         * readEntity and, plus one, the bind index in bindValues. CoverPath and QuickInfo map to
         * the columns cover and cog_details, so there the column names differ from the field
         * names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ProductIdentifier = new Property(1, String.class, "productIdentifier", false, "product_identifier");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        public final static Property CoverPath = new Property(4, String.class, "coverPath", false, "cover");
        public final static Property QuickInfo = new Property(5, String.class, "quickInfo", false, "cog_details");
        public final static Property ShortName = new Property(6, String.class, "shortName", false, "short_name");
    }

    public GuideDao(DaoConfig config) {
        super(config);
    }

    public GuideDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // if the table exists. With false, SQLite rejects the statement when the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_guide\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"product_identifier\" TEXT," + // 1: productIdentifier
                "\"name\" TEXT," + // 2: name
                "\"description\" TEXT," + // 3: description
                "\"cover\" TEXT," + // 4: coverPath
                "\"cog_details\" TEXT," + // 5: quickInfo
                "\"short_name\" TEXT);"); // 6: shortName
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Guide entity) {
        // Clears values left from an earlier entity on a reused statement, so each field skipped
        // below because it is null goes in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the AUTOINCREMENT column picks the next row id on
            // insert.
            stmt.bindLong(1, id);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(5, coverPath);
        }

        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.bindString(6, quickInfo);
        }

        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(7, shortName);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, Guide entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset, and a NULL there gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Guide readEntity(Cursor cursor, int offset) {
        Guide entity = new Guide();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Guide entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCoverPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQuickInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShortName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Guide entity, long rowId) {
        // Stores the id SQLite assigned, so the same object can later be updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Guide entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Guide entity) {
        // Unlike getKey, which returns null for a null entity, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

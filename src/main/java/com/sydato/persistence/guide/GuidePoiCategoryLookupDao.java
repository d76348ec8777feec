/*
 * Persists GuidePoiCategoryLookup rows, each tying a poi id to a poi category id with a rank,
 * through greenDAO's AbstractDao. bindValues writes the four fields as statement parameters 1 to
 * 4, readEntity reads them back from a cursor slice beginning at an offset, and
 * updateKeyAfterInsert stores the generated row id on the entity. The table declares no foreign
 * keys or unique constraints, so the same poi and category pair can appear in several rows. Column
 * positions in Properties, createTable, bindValues and readEntity have to stay aligned.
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
 * DAO for table "guidebook_poi_category".
 */
public class GuidePoiCategoryLookupDao extends AbstractDao<GuidePoiCategoryLookup, Long> {

    public static final String TABLENAME = "guidebook_poi_category";

    /**
     * Properties of entity GuidePoiCategoryLookup.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property PoiId = new Property(1, Long.class, "poiId", false, "poi_id");
        /**
         * The Java name poiCategoryId maps to column poicategory_id; queries should use this
         * Property rather than a hand-written column name.
         */
        public final static Property PoiCategoryId = new Property(2, Long.class, "poiCategoryId", false, "poicategory_id");
        public final static Property Rank = new Property(3, Integer.class, "rank", false, "rank");
    }

    public GuidePoiCategoryLookupDao(DaoConfig config) {
        super(config);
    }

    public GuidePoiCategoryLookupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement is a plain CREATE TABLE, which fails when the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is INTEGER PRIMARY KEY, SQLite's rowid, so inserting it as NULL produces the next id;
        // the other columns have no NOT NULL rule and accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_poi_category\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"poi_id\" INTEGER," + // 1: poiId
                "\"poicategory_id\" INTEGER," + // 2: poiCategoryId
                "\"rank\" INTEGER);"); // 3: rank
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuidePoiCategoryLookup entity) {
        // A reused statement keeps old bindings, so clearing prevents a previous row's poi,
        // category or rank from filling a parameter left unbound for a null field.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter numbers are Property positions plus one; leaving id NULL lets SQLite
            // assign it.
            stmt.bindLong(1, id);
        }

        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(2, poiId);
        }

        Long poiCategoryId = entity.getPoiCategoryId();
        if (poiCategoryId != null) {
            stmt.bindLong(3, poiCategoryId);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            // The Integer rank is unboxed and widened for bindLong; null is stored as NULL.
            stmt.bindLong(4, rank);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuidePoiCategoryLookup entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the slice; a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuidePoiCategoryLookup readEntity(Cursor cursor, int offset) {
        // Starts from an empty entity and reuses the filling overload so the mapping lives in one
        // place.
        GuidePoiCategoryLookup entity = new GuidePoiCategoryLookup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuidePoiCategoryLookup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // With offset 2, poiId is read from cursor column 3 and poiCategoryId from column 4.
        entity.setPoiCategoryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRank(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuidePoiCategoryLookup entity, long rowId) {
        // The insert's row id is the id column, so it becomes the entity's id and the returned
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuidePoiCategoryLookup entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuidePoiCategoryLookup entity) {
        // A null entity throws here; false means no id has been assigned yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

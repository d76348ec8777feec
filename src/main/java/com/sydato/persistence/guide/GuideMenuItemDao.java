/*
 * Maps GuideMenuItem objects to the eight-column menu-item table for greenDAO's AbstractDao.
 * Unlike several sibling DAOs, it keeps the DaoSession it was built with and hands it to every
 * entity it attaches, so entities loaded or inserted through it hold a path back to the session.
 * Values flow out through bindValues in column order and back through readEntity, which either
 * builds a new item with the full constructor or overwrites an existing one. The order of
 * Properties, the CREATE TABLE columns, the bind indexes and the cursor offsets must all match.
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
 * DAO for table "guidebook_menuitem".
 */
public class GuideMenuItemDao extends AbstractDao<GuideMenuItem, Long> {

    public static final String TABLENAME = "guidebook_menuitem";

    /**
     * Properties of entity GuideMenuItem.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * The Java name guideId differs from the column name guide_id; query code should use this
         * Property rather than spell the column by hand.
         */
        public final static Property GuideId = new Property(1, Long.class, "guideId", false, "guide_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Purpose = new Property(3, String.class, "purpose", false, "purpose");
        public final static Property Rank = new Property(4, Integer.class, "rank", false, "rank");
        public final static Property Url = new Property(5, String.class, "url", false, "url");
        public final static Property Image = new Property(6, String.class, "image", false, "image");
        /**
         * parentId is an Integer here and bound with bindLong, so the column holds it as an
         * INTEGER value.
         */
        public final static Property ParentId = new Property(7, Integer.class, "parentId", false, "parent_id");
    }


    /**
     * Null when the single-argument constructor was used; attachEntity then passes null on,
     * leaving attached items without a session.
     */
    private DaoSession daoSession;

    public GuideMenuItemDao(DaoConfig config) {
        super(config);
    }

    public GuideMenuItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty string when ifNotExists is false, giving a plain CREATE TABLE that fails if the
        // table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here is the order Properties, bindValues and readEntity assume; id is the
        // rowid alias, so inserting it as NULL lets SQLite assign it.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_menuitem\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"purpose\" TEXT," + // 3: purpose
                "\"rank\" INTEGER," + // 4: rank
                "\"url\" TEXT," + // 5: url
                "\"image\" TEXT," + // 6: image
                "\"parent_id\" INTEGER);"); // 7: parentId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_menuitem\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideMenuItem entity) {
        // Clearing first matters because a reused statement would otherwise keep the last item's
        // values in every parameter this call leaves unbound for a null field.
        stmt.clearBindings();

        Long id = entity.getId();
        // Each field is bound at its Property position plus one, as statement parameters start at
        // 1; a null id stays NULL so the insert generates it.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(4, purpose);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            // The Integer is unboxed and widened to long; a null rank is skipped and stored as
            // NULL.
            stmt.bindLong(5, rank);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(7, image);
        }

        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(8, parentId);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideMenuItem entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(GuideMenuItem entity) {
        // The base hook runs first, then the item gets this DAO's session, which also sets the
        // item's own DAO reference.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the slice starting at offset; a NULL column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideMenuItem readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches column order; with
        // offset 2, guideId comes from cursor column 3 and parentId from column 9.
        GuideMenuItem entity = new GuideMenuItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideMenuItem entity, int offset) {
        // Overwrites every field, so values previously set on the passed-in item are replaced,
        // with NULL columns becoming null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPurpose(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRank(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setParentId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideMenuItem entity, long rowId) {
        // The row id returned by the insert is the id column's value, so it is stored on the
        // entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideMenuItem entity) {
        // Null entities give a null key instead of failing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideMenuItem entity) {
        // Dereferences entity directly, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

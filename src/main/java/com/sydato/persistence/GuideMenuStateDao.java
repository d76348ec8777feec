/*
 * Maps GuideMenuState objects to GUIDE_MENU_STATE for greenDAO, keyed by the _id column. Both
 * bindValues overloads end in one binding routine, and the readEntity that builds a new object
 * fills it through the same routine that refreshes an existing one. Each column order is therefore
 * written once for writing and once for reading.
 */
package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GUIDE_MENU_STATE".
 */
public class GuideMenuStateDao extends AbstractDao<GuideMenuState, Long> {

    public static final String TABLENAME = "GUIDE_MENU_STATE";

    /**
     * Properties of entity GuideMenuState.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id while the Java property stays id; raw SQL must use the
         * column name given here.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property CurrentFolderId = new Property(2, Long.class, "currentFolderId", false, "CURRENT_FOLDER_ID");
        public final static Property SelectedMenuItemId = new Property(3, Long.class, "selectedMenuItemId", false, "SELECTED_MENU_ITEM_ID");
    }

    public GuideMenuStateDao(DaoConfig config) {
        super(config);
    }

    public GuideMenuStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_MENU_STATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GUIDE_ID\" INTEGER," + // 1: guideId
                "\"CURRENT_FOLDER_ID\" INTEGER," + // 2: currentFolderId
                "\"SELECTED_MENU_ITEM_ID\" INTEGER);"); // 3: selectedMenuItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_MENU_STATE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideMenuState entity) {
        // Earlier values are cleared because statements are reused. Null fields stay unbound and
        // become SQL NULL, and a null id lets AUTOINCREMENT choose the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // The Integer guide ID widens to a long for binding; readEntity narrows it back with
            // getInt.
            stmt.bindLong(2, guideId);
        }

        Long currentFolderId = entity.getCurrentFolderId();
        if (currentFolderId != null) {
            stmt.bindLong(3, currentFolderId);
        }

        Long selectedMenuItemId = entity.getSelectedMenuItemId();
        if (selectedMenuItemId != null) {
            stmt.bindLong(4, selectedMenuItemId);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideMenuState entity) {
        // Wraps the Android statement so both overloads share the routine above and cannot drift
        // apart.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor, which is its key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideMenuState readEntity(Cursor cursor, int offset) {
        GuideMenuState entity = new GuideMenuState();
        // Creates an empty entity and reuses the fill routine, so a new column needs adding only
        // there.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideMenuState entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCurrentFolderId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSelectedMenuItemId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideMenuState entity, long rowId) {
        // Stores the row ID SQLite assigned, giving the entity a key for later update and delete
        // calls.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideMenuState entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideMenuState entity) {
        // Throws a NullPointerException for a null entity, unlike getKey, which returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Maps GuidePermission objects to rows of the guide_permission table and back for greenDAO. The
 * static createTable and dropTable run the schema SQL. The two bindValues overloads write an
 * entity's four fields into a statement, and readEntity rebuilds them from a cursor. After an
 * insert, updateKeyAfterInsert stores the generated row id on the entity. attachEntity hands the
 * session to the entity, so the entity's own delete, update and refresh calls reach this DAO.
 */
package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "guide_permission".
 */
public class GuidePermissionDao extends AbstractDao<GuidePermission, Long> {

    public static final String TABLENAME = "guide_permission";

    /**
     * Properties of entity GuidePermission.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, counting from 0, and must match both the
         * column order in createTable and the cursor offsets in readEntity. bindValues uses that
         * position plus one, because statement parameters count from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Product_id = new Property(1, String.class, "product_id", false, "product_id");
        public final static Property User_id = new Property(2, Integer.class, "user_id", false, "user_id");
        public final static Property Action_name = new Property(3, String.class, "action_name", false, "action_name");
    }


    /**
     * Kept so attachEntity can pass it to each attached entity. It stays null with the
     * one-argument constructor, and then entities get no DAO and their delete, update and refresh
     * throw.
     */
    private DaoSession daoSession;

    public GuidePermissionDao(DaoConfig config) {
        super(config);
    }

    public GuidePermissionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on a database that already has the
        // table, so it can run on every open.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guide_permission\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"product_id\" TEXT," + // 1: product_id
                "\"user_id\" INTEGER," + // 2: user_id
                "\"action_name\" TEXT);"); // 3: action_name
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide_permission\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuidePermission entity) {
        // Clearing matters because a null field is simply not bound, so on a reused statement it
        // would otherwise keep the previous entity's value instead of becoming NULL. Example: id
        // null, product_id "p", user_id 5 and action_name null binds only slots 2 and 3, and the
        // unbound id lets AUTOINCREMENT pick the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindString(2, product_id);
        }

        Integer user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(3, user_id);
        }

        String action_name = entity.getAction_name();
        if (action_name != null) {
            stmt.bindString(4, action_name);
        }
    }

    /**
     * Binds the same slots as the Database overload above, for the platform SQLiteStatement; the
     * two must stay identical.
     */
    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuidePermission entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindString(2, product_id);
        }

        Integer user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(3, user_id);
        }

        String action_name = entity.getAction_name();
        if (action_name != null) {
            stmt.bindString(4, action_name);
        }
    }

    @Override
    protected final void attachEntity(GuidePermission entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuidePermission readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull, so a NULL in the row comes back as a null field
        // rather than as a number or string read from it.
        GuidePermission entity = new GuidePermission(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuidePermission entity, int offset) {
        // Fills an existing instance in place, as refresh needs, instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProduct_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAction_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuidePermission entity, long rowId) {
        // Writes the key SQLite assigned back onto the entity, so hasKey, update and delete see it
        // as a stored row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuidePermission entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuidePermission entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

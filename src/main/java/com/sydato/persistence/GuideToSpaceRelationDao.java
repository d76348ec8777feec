/*
 * Maps GuideToSpaceRelation objects, each pairing a guide product with its space uids, to rows of
 * GUIDE_TO_SPACE_RELATION for greenDAO. createTable and dropTable hold the schema SQL, bindValues
 * writes the three fields into statements, and readEntity rebuilds them from a cursor.
 * updateKeyAfterInsert puts the new row id back on the entity. attachEntity links each attached
 * entity to the session, so its own delete, update and refresh work.
 */
package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GUIDE_TO_SPACE_RELATION".
 */
public class GuideToSpaceRelationDao extends AbstractDao<GuideToSpaceRelation, Long> {

    public static final String TABLENAME = "GUIDE_TO_SPACE_RELATION";

    /**
     * Properties of entity GuideToSpaceRelation.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column names here are upper case, with "_id" as the key, unlike the guide_permission
         * table, so queries should take them from these Properties.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductIdentifier = new Property(1, String.class, "productIdentifier", false, "PRODUCT_IDENTIFIER");
        /**
         * The column holds the space uids joined with commas, as GuideToSpaceRelation.addSpace
         * writes them; for example, "a,b" after adding spaces a and b. The DAO stores it as plain
         * text.
         */
        public final static Property SpaceUids = new Property(2, String.class, "spaceUids", false, "SPACE_UIDS");
    }


    /**
     * Null with the one-argument constructor, which leaves attached entities without a DAO.
     */
    private DaoSession daoSession;

    public GuideToSpaceRelationDao(DaoConfig config) {
        super(config);
    }

    public GuideToSpaceRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_TO_SPACE_RELATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRODUCT_IDENTIFIER\" TEXT," + // 1: productIdentifier
                "\"SPACE_UIDS\" TEXT);"); // 2: spaceUids
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_TO_SPACE_RELATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideToSpaceRelation entity) {
        // Needed because unbound slots keep earlier values on a reused statement. With it, a null
        // productIdentifier or spaceUids is stored as NULL, and a null id lets AUTOINCREMENT
        // choose the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }

        String spaceUids = entity.getSpaceUids();
        if (spaceUids != null) {
            stmt.bindString(3, spaceUids);
        }
    }

    /**
     * Must bind the same slots as the Database overload above.
     */
    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideToSpaceRelation entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }

        String spaceUids = entity.getSpaceUids();
        if (spaceUids != null) {
            stmt.bindString(3, spaceUids);
        }
    }

    @Override
    protected final void attachEntity(GuideToSpaceRelation entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideToSpaceRelation readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 2 follow the Properties ordinals. A NULL SPACE_UIDS gives a null spaceUids,
        // which the entity's getSpaces turns into an empty list.
        GuideToSpaceRelation entity = new GuideToSpaceRelation(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideToSpaceRelation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpaceUids(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideToSpaceRelation entity, long rowId) {
        // Stores the generated key on the entity, so hasKey treats it as inserted and it can then
        // be updated or deleted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideToSpaceRelation entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideToSpaceRelation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

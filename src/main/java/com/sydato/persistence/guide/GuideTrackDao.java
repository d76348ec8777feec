/*
 * Maps GuideTrack rows to the table for greenDAO. createTable and dropTable manage the schema, and
 * the two bindValues overloads copy an entity's four fields into statement parameters 1 to 4. The
 * readEntity pair copies cursor columns starting at a given offset back into an entity.
 * attachEntity hands this DAO's session to each entity it attaches, which is what lets that
 * entity's delete, update and refresh work. After an insert, updateKeyAfterInsert writes the new
 * row id back into the entity.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "guidebook_schedule_track".
 */
public class GuideTrackDao extends AbstractDao<GuideTrack, Long> {

    public static final String TABLENAME = "guidebook_schedule_track";

    /**
     * Properties of entity GuideTrack.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        /**
         * The hexValue property is stored in a column named "color", so queries and raw SQL must
         * use this Property, or that column name, rather than the field name.
         */
        public final static Property HexValue = new Property(2, String.class, "hexValue", false, "color");
        public final static Property Rank = new Property(3, Integer.class, "rank", false, "rank");
    }


    /**
     * Stays null when the DAO is built with the config-only constructor. Entities attached then
     * get a null session, and their delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;

    public GuideTrackDao(DaoConfig config) {
        super(config);
    }

    public GuideTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it on a database that already has the table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Property ordinals, the bind indexes (ordinal + 1) and the
        // cursor offsets used below. AUTOINCREMENT keeps SQLite from reusing the ids of deleted
        // rows.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_schedule_track\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"color\" TEXT," + // 2: hexValue
                "\"rank\" INTEGER);"); // 3: rank
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_schedule_track\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTrack entity) {
        // Null fields are skipped below, so clearing first makes them bind as SQL NULL instead of
        // keeping a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String hexValue = entity.getHexValue();
        if (hexValue != null) {
            stmt.bindString(3, hexValue);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(4, rank);
        }
    }

    /**
     * Same binding as the overload above, written out again for the platform statement type. The
     * two overloads must be kept in step by hand.
     */
    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideTrack entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String hexValue = entity.getHexValue();
        if (hexValue != null) {
            stmt.bindString(3, hexValue);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(4, rank);
        }
    }

    @Override
    protected final void attachEntity(GuideTrack entity) {
        super.attachEntity(entity);
        // Runs after the base class's attach. It gives the entity its session and, through
        // __setDaoSession, this DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTrack readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: id, name, color, rank. Each NULL column becomes a null
        // field, not zero or an empty string.
        GuideTrack entity = new GuideTrack(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTrack entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHexValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRank(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTrack entity, long rowId) {
        // Stores the SQLite row id in the entity. For example, inserting a track with a null id
        // that gets row 5 leaves getId() returning 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTrack entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideTrack entity) {
        // False for an entity that has never been inserted or given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps GuideTour objects to and from the guidebook_tour table for greenDAO's AbstractDao, which
 * calls these overrides when it inserts, updates, loads and refreshes rows. One column order is
 * shared by three places: the Properties ordinals, the CREATE TABLE statement, and the positions
 * used in bindValues and readEntity, where bind parameter n holds column n-1. Adding or moving a
 * column means changing all three together. createTable has to run before any instance method
 * touches the table.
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
 * DAO for table "guidebook_tour".
 */
public class GuideTourDao extends AbstractDao<GuideTour, Long> {

    public static final String TABLENAME = "guidebook_tour";

    /**
     * Properties of entity GuideTour.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column, flagged by the true argument. Each ordinal is also the
         * column's position in a cursor row, counted from the entity's offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Description = new Property(3, String.class, "description", false, "description");
        public final static Property Cover = new Property(4, String.class, "cover", false, "cover");
        public final static Property ConcludingMessage = new Property(5, String.class, "concludingMessage", false, "concluding_message");
        public final static Property ConclusionActionMenuItemId1 = new Property(6, Integer.class, "conclusionActionMenuItemId1", false, "conclusion_action_menu_item_id_1");
        public final static Property ConclusionActionMenuItemId2 = new Property(7, Integer.class, "conclusionActionMenuItemId2", false, "conclusion_action_menu_item_id_2");
        public final static Property GpsDisabled = new Property(8, Boolean.class, "gpsDisabled", false, "gps_disabled");
    }

    public GuideTourDao(DaoConfig config) {
        super(config);
    }

    public GuideTourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table. Without it, creating a
        // table that already exists makes SQLite raise an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_tour\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"description\" TEXT," + // 3: description
                "\"cover\" TEXT," + // 4: cover
                "\"concluding_message\" TEXT," + // 5: concludingMessage
                "\"conclusion_action_menu_item_id_1\" INTEGER," + // 6: conclusionActionMenuItemId1
                "\"conclusion_action_menu_item_id_2\" INTEGER," + // 7: conclusionActionMenuItemId2
                "\"gps_disabled\" INTEGER);"); // 8: gpsDisabled
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideTour entity) {
        // A statement can be reused for several entities, so old bindings are cleared first. Any
        // parameter skipped below because its value is null then reaches SQLite unbound, and
        // SQLite stores NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so the AUTOINCREMENT column gets a fresh row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }

        String concludingMessage = entity.getConcludingMessage();
        if (concludingMessage != null) {
            stmt.bindString(6, concludingMessage);
        }

        Integer conclusionActionMenuItemId1 = entity.getConclusionActionMenuItemId1();
        if (conclusionActionMenuItemId1 != null) {
            stmt.bindLong(7, conclusionActionMenuItemId1);
        }

        Integer conclusionActionMenuItemId2 = entity.getConclusionActionMenuItemId2();
        if (conclusionActionMenuItemId2 != null) {
            stmt.bindLong(8, conclusionActionMenuItemId2);
        }

        // getGpsDisabled returns a primitive that is boxed here, so this check always passes. A
        // tour whose flag is null is stored as 0, not NULL, and true is stored as 1.
        Boolean gpsDisabled = entity.getGpsDisabled();
        if (gpsDisabled != null) {
            stmt.bindLong(9, gpsDisabled ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideTour entity) {
        // Wraps the platform statement so both overloads go through the single binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same code works when they
        // follow other columns, as in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideTour readEntity(Cursor cursor, int offset) {
        GuideTour entity = new GuideTour();
        // Fills a fresh bean through the shared reader, so both readEntity forms decode the
        // columns the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideTour entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConcludingMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConclusionActionMenuItemId1(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setConclusionActionMenuItemId2(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // SQLite has no boolean type. Any nonzero stored integer reads as true, 0 reads as false
        // and NULL reads as null.
        entity.setGpsDisabled(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideTour entity, long rowId) {
        // Called after an insert with the row id SQLite assigned, so the caller's object now
        // carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideTour entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideTour entity) {
        // Unlike getKey, this expects a non-null entity. A null id means the entity has not been
        // inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao the entity can be changed in place, which lets an insert write the new
        // key back through updateKeyAfterInsert.
        return true;
    }
}

/*
 * Persists GuidePoiLocation link rows, each holding a poi id and a location id, through greenDAO's
 * AbstractDao. bindValues writes the three fields in column order, readEntity fills an entity from
 * a cursor slice at a given offset, and updateKeyAfterInsert stores the generated row id. The DAO
 * also keeps the DaoSession it was built with and passes it to every entity it attaches, which is
 * what lets an entity resolve its location later. An entity created with plain new, and not yet
 * loaded or inserted through this DAO, therefore has no session.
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
 * DAO for table "guidebook_poi_locations".
 */
public class GuidePoiLocationDao extends AbstractDao<GuidePoiLocation, Long> {

    public static final String TABLENAME = "guidebook_poi_locations";

    /**
     * Properties of entity GuidePoiLocation.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property PoiId = new Property(1, Long.class, "poiId", false, "poi_id");
        /**
         * Java name locationId, column location_id; queries should go through this Property.
         */
        public final static Property LocationId = new Property(2, Long.class, "locationId", false, "location_id");
    }

    /**
     * Leaves daoSession null, so entities attached by a DAO built this way get a null session and
     * getLocation returns null for them.
     */
    public GuidePoiLocationDao(DaoConfig config) {
        super(config);
    }

    /**
     * Set only by the two-argument constructor and passed to each attached entity.
     */
    private DaoSession daoSession;

    public GuidePoiLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is the rowid alias and is generated when inserted as NULL; poi_id and location_id
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_poi_locations\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"poi_id\" INTEGER," + // 1: poiId
                "\"location_id\" INTEGER);"); // 2: locationId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuidePoiLocation entity) {
        // Clearing keeps a reused statement from carrying the previous entity's ids into
        // parameters skipped for null fields.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter numbers are Property positions plus one; a null id stays NULL so the
            // insert generates it.
            stmt.bindLong(1, id);
        }

        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(2, poiId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuidePoiLocation entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the slice's first column; a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuidePoiLocation readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the overload below, so both read paths
        // share the column mapping.
        GuidePoiLocation entity = new GuidePoiLocation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuidePoiLocation entity, int offset) {
        // With offset 3, id, poiId and locationId come from cursor columns 3, 4 and 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLocationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final void attachEntity(GuidePoiLocation entity) {
        // The base hook runs first, then the entity receives the session needed by getLocation.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final Long updateKeyAfterInsert(GuidePoiLocation entity, long rowId) {
        // Since id is the rowid alias, the insert's row id is stored as the entity's id and
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuidePoiLocation entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuidePoiLocation entity) {
        // Throws on a null entity; false means the link has not been inserted with an id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Maps GuidePoi objects to the guidebook_poi SQLite table for greenDAO, whose AbstractDao drives
 * the calls here. Writing goes through bindValues, which copies each field into a prepared
 * statement by position. Reading goes through readEntity, which rebuilds the fields from a cursor
 * column by column. The column order set in Properties and createTable is the contract between the
 * two. After an insert the generated row id is written back as the key, and attachEntity hands
 * each entity the session so its own delete, update and refresh work.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "guidebook_poi".
 */
public class GuidePoiDao extends AbstractDao<GuidePoi, Long> {

    /**
     * The same table name is written out, quoted, in the SQL of createTable and dropTable, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "guidebook_poi";

    /**
     * Properties of entity GuidePoi.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the field's position, Java type, field name, whether it is the key,
         * and the column name. The position equals the cursor offset read in readEntity and is one
         * less than the bind index in bindValues; for example Name at 3 is read at offset + 3 and
         * bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property ImportId = new Property(2, String.class, "importId", false, "import_id");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Description = new Property(4, String.class, "description", false, "description");
        public final static Property ImageString = new Property(5, String.class, "imageString", false, "image");
        public final static Property AllowRating = new Property(6, Boolean.class, "allowRating", false, "allowRating");
        /**
         * Here the field and column names differ (allowAdd lives in column addToDo), so raw SQL
         * must use the last argument, the column name, not the field name.
         */
        public final static Property AllowAdd = new Property(7, Boolean.class, "allowAdd", false, "addToDo");
        public final static Property Deleted = new Property(8, Boolean.class, "deleted", false, "deleted");
        public final static Property LastUpdatedString = new Property(9, String.class, "lastUpdatedString", false, "last_updated");
        public final static Property LocationString = new Property(10, String.class, "locationString", false, "locations");
        public final static Property LinkString = new Property(11, String.class, "linkString", false, "links");
        public final static Property Label = new Property(12, String.class, "label", false, "label");
        public final static Property Rank = new Property(13, Integer.class, "rank", false, "rank");
        public final static Property Categories = new Property(14, String.class, "categories", false, "categories");
        public final static Property Thumbnail = new Property(15, String.class, "thumbnail", false, "thumbnail");
        /**
         * quickInfo is stored under cog_details, another column whose name differs from its field.
         */
        public final static Property QuickInfo = new Property(16, String.class, "quickInfo", false, "cog_details");
        public final static Property ContactEmail = new Property(17, String.class, "contactEmail", false, "contact_email");
        public final static Property MeetingURL = new Property(18, String.class, "meetingURL", false, "meeting_url");
    }


    /**
     * Set only by the two-argument constructor and handed to each entity in attachEntity.
     */
    private DaoSession daoSession;

    /**
     * Without a session, attachEntity passes null to each entity, so their delete, update and
     * refresh throw.
     */
    public GuidePoiDao(DaoConfig config) {
        super(config);
    }

    public GuidePoiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS, so running it on an
        // existing table does nothing; with false it fails if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Property positions and the bind indexes. id is INTEGER
        // PRIMARY KEY, which SQLite treats as the row id, and the Boolean fields use INTEGER
        // columns holding 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_poi\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"import_id\" TEXT," + // 2: importId
                "\"name\" TEXT," + // 3: name
                "\"description\" TEXT," + // 4: description
                "\"image\" TEXT," + // 5: imageString
                "\"allowRating\" INTEGER," + // 6: allowRating
                "\"addToDo\" INTEGER," + // 7: allowAdd
                "\"deleted\" INTEGER," + // 8: deleted
                "\"last_updated\" TEXT," + // 9: lastUpdatedString
                "\"locations\" TEXT," + // 10: locationString
                "\"links\" TEXT," + // 11: linkString
                "\"label\" TEXT," + // 12: label
                "\"rank\" INTEGER," + // 13: rank
                "\"categories\" TEXT," + // 14: categories
                "\"thumbnail\" TEXT," + // 15: thumbnail
                "\"cog_details\" TEXT," + // 16: quickInfo
                "\"contact_email\" TEXT," + // 17: contactEmail
                "\"meeting_url\" TEXT);"); // 18: meetingURL
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table with all its rows; with ifExists false the statement fails when the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_poi\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GuidePoi entity) {
        // Clearing first makes any field skipped below because it is null go in as SQL NULL.
        // Otherwise it would keep a value left bound from an earlier entity, since one statement
        // can be used for many rows.
        stmt.clearBindings();

        // A null id is left unbound, so on insert SQLite assigns the next row id, which
        // updateKeyAfterInsert then copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // Integer fields widen to long for bindLong; readEntity reads them back with getInt.
            stmt.bindLong(2, guideId);
        }

        String importId = entity.getImportId();
        if (importId != null) {
            stmt.bindString(3, importId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String imageString = entity.getImageString();
        if (imageString != null) {
            stmt.bindString(6, imageString);
        }

        Boolean allowRating = entity.getAllowRating();
        if (allowRating != null) {
            // Booleans become 1 or 0; for example allowRating true binds 1 at index 7, the
            // allowRating column.
            stmt.bindLong(7, allowRating ? 1L : 0L);
        }

        Boolean allowAdd = entity.getAllowAdd();
        if (allowAdd != null) {
            // Index 8 is the addToDo column that holds allowAdd.
            stmt.bindLong(8, allowAdd ? 1L : 0L);
        }

        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(9, deleted ? 1L : 0L);
        }

        String lastUpdatedString = entity.getLastUpdatedString();
        if (lastUpdatedString != null) {
            stmt.bindString(10, lastUpdatedString);
        }

        String locationString = entity.getLocationString();
        if (locationString != null) {
            stmt.bindString(11, locationString);
        }

        String linkString = entity.getLinkString();
        if (linkString != null) {
            stmt.bindString(12, linkString);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(13, label);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(14, rank);
        }

        String categories = entity.getCategories();
        if (categories != null) {
            stmt.bindString(15, categories);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(16, thumbnail);
        }

        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.bindString(17, quickInfo);
        }

        String contactEmail = entity.getContactEmail();
        if (contactEmail != null) {
            stmt.bindString(18, contactEmail);
        }

        String meetingURL = entity.getMeetingURL();
        if (meetingURL != null) {
            // Index 19 is the last of the nineteen columns, so an added column needs a new bind
            // here and in the SQLiteStatement overload.
            stmt.bindString(19, meetingURL);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuidePoi entity) {
        // Same binding for the platform SQLiteStatement type; the two overloads must stay
        // identical, or rows written through one path would differ from rows written through the
        // other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        String importId = entity.getImportId();
        if (importId != null) {
            stmt.bindString(3, importId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String imageString = entity.getImageString();
        if (imageString != null) {
            stmt.bindString(6, imageString);
        }

        Boolean allowRating = entity.getAllowRating();
        if (allowRating != null) {
            stmt.bindLong(7, allowRating ? 1L : 0L);
        }

        Boolean allowAdd = entity.getAllowAdd();
        if (allowAdd != null) {
            stmt.bindLong(8, allowAdd ? 1L : 0L);
        }

        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(9, deleted ? 1L : 0L);
        }

        String lastUpdatedString = entity.getLastUpdatedString();
        if (lastUpdatedString != null) {
            stmt.bindString(10, lastUpdatedString);
        }

        String locationString = entity.getLocationString();
        if (locationString != null) {
            stmt.bindString(11, locationString);
        }

        String linkString = entity.getLinkString();
        if (linkString != null) {
            stmt.bindString(12, linkString);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(13, label);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(14, rank);
        }

        String categories = entity.getCategories();
        if (categories != null) {
            stmt.bindString(15, categories);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(16, thumbnail);
        }

        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.bindString(17, quickInfo);
        }

        String contactEmail = entity.getContactEmail();
        if (contactEmail != null) {
            stmt.bindString(18, contactEmail);
        }

        String meetingURL = entity.getMeetingURL();
        if (meetingURL != null) {
            stmt.bindString(19, meetingURL);
        }
    }

    @Override
    protected final void attachEntity(GuidePoi entity) {
        // After the base class's own attach step, hands the entity this DAO's session, so its
        // delete, update and refresh reach this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so a null id column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public GuidePoi readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query on this
        // table. Each column is tested with isNull first, so missing values stay null instead of
        // turning into 0 or false.
        GuidePoi entity = new GuidePoi(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // importId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageString
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // allowRating
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // allowAdd
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // deleted
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastUpdatedString
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // locationString
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // linkString
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // label
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // rank
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // categories
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // thumbnail
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // quickInfo
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // contactEmail
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // meetingURL
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, GuidePoi entity, int offset) {
        // Refills an existing instance from the same offsets as the constructor path, overwriting
        // every field, with null where the column is null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setImportId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any non-zero stored value reads as true, so a stored 1 gives true and 0 gives false.
        entity.setAllowRating(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAllowAdd(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setDeleted(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLastUpdatedString(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocationString(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLinkString(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLabel(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRank(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setCategories(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setThumbnail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setQuickInfo(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setContactEmail(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMeetingURL(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(GuidePoi entity, long rowId) {
        // For example, after inserting an entity with a null id that SQLite stored as row 42, the
        // entity's id becomes 42 and 42 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(GuidePoi entity) {
        // A null entity yields a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(GuidePoi entity) {
        // A key counts as present only when id is non-null; an id of 0 still counts as present.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on these entities, which GuidePoi.update relies
        // on.
        return true;
    }

}

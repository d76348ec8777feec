/*
 * Maps AdHocScheduleItem objects to and from the SQLite table adhoc_schedule_item through
 * greenDAO's AbstractDao. Several places describe the same 24-column layout: the Properties
 * ordinals, the column order in createTable, the 1-based bind indexes in both bindValues methods,
 * and the cursor offsets in readKey and both readEntity methods. Adding or moving a column means
 * changing all of them together. Writes go from the entity through bindValues into a statement,
 * and reads go from a cursor through readEntity into an entity. After an insert,
 * updateKeyAfterInsert copies the generated row id back, and attachEntity hands entities the
 * session given to the two-argument constructor.
 */
package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "adhoc_schedule_item".
 */
public class AdHocScheduleItemDao extends AbstractDao<AdHocScheduleItem, Long> {

    /**
     * Table name as a constant; it must match the quoted name written literally into the SQL of
     * createTable and dropTable, which do not use this constant.
     */
    public static final String TABLENAME = "adhoc_schedule_item";

    /**
     * Properties of entity AdHocScheduleItem.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its column ordinal, Java type, entity field name, whether it is the
         * primary key, and the SQL column name. The ordinal equals the column's position in
         * createTable and its cursor offset, and is one less than its bind index. Id is the only
         * one flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * BuilderId is a Long, so readEntity reads it with getLong while the Integer ids below use
         * getInt; both kinds are written with bindLong.
         */
        public final static Property BuilderId = new Property(1, Long.class, "builderId", false, "builder_id");
        public final static Property ClientId = new Property(2, String.class, "clientId", false, "client_id");
        public final static Property MeetingId = new Property(3, Integer.class, "meetingId", false, "meeting_id");
        public final static Property GuideId = new Property(4, Integer.class, "guideId", false, "guide_id");
        public final static Property ProductIdentifier = new Property(5, String.class, "productIdentifier", false, "product_identifier");
        public final static Property Title = new Property(6, String.class, "title", false, "title");
        public final static Property Description = new Property(7, String.class, "description", false, "description");
        /**
         * AllDay, like Hidden, is a Boolean kept in an INTEGER column as 1 or 0 and read back as
         * true for any nonzero value.
         */
        public final static Property AllDay = new Property(8, Boolean.class, "allDay", false, "all_day");
        /**
         * StartTime and EndTime are plain TEXT; this DAO neither parses nor checks their format.
         */
        public final static Property StartTime = new Property(9, String.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(10, String.class, "endTime", false, "end_time");
        public final static Property ReminderMinutesBefore = new Property(11, Integer.class, "reminderMinutesBefore", false, "reminder_minutes_before");
        public final static Property LocationName = new Property(12, String.class, "locationName", false, "location_name");
        public final static Property LocationAddress = new Property(13, String.class, "locationAddress", false, "location_address");
        public final static Property LocationStreet = new Property(14, String.class, "locationStreet", false, "location_street");
        public final static Property LocationCity = new Property(15, String.class, "locationCity", false, "location_city");
        public final static Property LocationZipcode = new Property(16, String.class, "locationZipcode", false, "location_zipcode");
        public final static Property LocationState = new Property(17, String.class, "locationState", false, "location_state");
        public final static Property LocationCountry = new Property(18, String.class, "locationCountry", false, "location_country");
        /**
         * Latitude and longitude are REAL columns mapped to Double, bound with bindDouble and read
         * with getDouble.
         */
        public final static Property LocationLat = new Property(19, Double.class, "locationLat", false, "location_lat");
        public final static Property LocationLon = new Property(20, Double.class, "locationLon", false, "location_lon");
        public final static Property ExternalLink = new Property(21, String.class, "externalLink", false, "external_link");
        public final static Property Hidden = new Property(22, Boolean.class, "hidden", false, "hidden");
        /**
         * UserId has the highest ordinal, 23, so it is bound at index 24 and read at offset + 23.
         */
        public final static Property UserId = new Property(23, Integer.class, "userId", false, "user_id");
    }


    /**
     * Session handed to every attached entity; it stays null when the one-argument constructor is
     * used, and attachEntity then passes null on.
     */
    private DaoSession daoSession;

    /**
     * Builds a DAO without a session, so entities attached through it receive a null session.
     */
    public AdHocScheduleItemDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds a DAO that registers the session with the base class and also keeps it for
     * attachEntity.
     */
    public AdHocScheduleItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes each column's position, which must match the Property ordinals
        // and the offsets used when reading. The AUTOINCREMENT primary key lets SQLite choose the
        // id when NULL is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"adhoc_schedule_item\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"builder_id\" INTEGER," + // 1: builderId
                "\"client_id\" TEXT," + // 2: clientId
                "\"meeting_id\" INTEGER," + // 3: meetingId
                "\"guide_id\" INTEGER," + // 4: guideId
                "\"product_identifier\" TEXT," + // 5: productIdentifier
                "\"title\" TEXT," + // 6: title
                "\"description\" TEXT," + // 7: description
                "\"all_day\" INTEGER," + // 8: allDay
                "\"start_time\" TEXT," + // 9: startTime
                "\"end_time\" TEXT," + // 10: endTime
                "\"reminder_minutes_before\" INTEGER," + // 11: reminderMinutesBefore
                "\"location_name\" TEXT," + // 12: locationName
                "\"location_address\" TEXT," + // 13: locationAddress
                "\"location_street\" TEXT," + // 14: locationStreet
                "\"location_city\" TEXT," + // 15: locationCity
                "\"location_zipcode\" TEXT," + // 16: locationZipcode
                "\"location_state\" TEXT," + // 17: locationState
                "\"location_country\" TEXT," + // 18: locationCountry
                "\"location_lat\" REAL," + // 19: locationLat
                "\"location_lon\" REAL," + // 20: locationLon
                "\"external_link\" TEXT," + // 21: externalLink
                "\"hidden\" INTEGER," + // 22: hidden
                "\"user_id\" INTEGER);"); // 23: userId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a table that is not there succeeds silently; without
        // it SQLite reports an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"adhoc_schedule_item\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity using 1-based indexes, where
     * index = Property ordinal + 1. A null field is simply not bound, so after clearBindings it
     * goes to SQLite as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AdHocScheduleItem entity) {
        // Resets every parameter to NULL first; if the statement is reused, a field that is null
        // in this entity would otherwise keep the value bound for the previous entity.
        stmt.clearBindings();

        // A null id is left unbound, so the insert gives NULL to the AUTOINCREMENT key and SQLite
        // assigns the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long builderId = entity.getBuilderId();
        if (builderId != null) {
            stmt.bindLong(2, builderId);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(3, clientId);
        }

        // Integer fields are widened to long for bindLong; readEntity narrows them back with
        // getInt.
        Integer meetingId = entity.getMeetingId();
        if (meetingId != null) {
            stmt.bindLong(4, meetingId);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(5, guideId);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(6, productIdentifier);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }

        // Booleans become 1L for true and 0L for false; readEntity turns any nonzero stored value
        // back into true.
        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            stmt.bindLong(9, allDay ? 1L : 0L);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(10, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(11, endTime);
        }

        Integer reminderMinutesBefore = entity.getReminderMinutesBefore();
        if (reminderMinutesBefore != null) {
            stmt.bindLong(12, reminderMinutesBefore);
        }

        String locationName = entity.getLocationName();
        if (locationName != null) {
            stmt.bindString(13, locationName);
        }

        String locationAddress = entity.getLocationAddress();
        if (locationAddress != null) {
            stmt.bindString(14, locationAddress);
        }

        String locationStreet = entity.getLocationStreet();
        if (locationStreet != null) {
            stmt.bindString(15, locationStreet);
        }

        String locationCity = entity.getLocationCity();
        if (locationCity != null) {
            stmt.bindString(16, locationCity);
        }

        String locationZipcode = entity.getLocationZipcode();
        if (locationZipcode != null) {
            stmt.bindString(17, locationZipcode);
        }

        String locationState = entity.getLocationState();
        if (locationState != null) {
            stmt.bindString(18, locationState);
        }

        String locationCountry = entity.getLocationCountry();
        if (locationCountry != null) {
            stmt.bindString(19, locationCountry);
        }

        // Coordinates go in as doubles at indexes 20 and 21, matching the REAL columns read at
        // offsets 19 and 20.
        Double locationLat = entity.getLocationLat();
        if (locationLat != null) {
            stmt.bindDouble(20, locationLat);
        }

        Double locationLon = entity.getLocationLon();
        if (locationLon != null) {
            stmt.bindDouble(21, locationLon);
        }

        String externalLink = entity.getExternalLink();
        if (externalLink != null) {
            stmt.bindString(22, externalLink);
        }

        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindLong(23, hidden ? 1L : 0L);
        }

        // userId is the last column, bound at index 24 = ordinal 23 + 1.
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(24, userId);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version, but for Android's SQLiteStatement directly.
     * The two must be changed in step, or inserts made through the two statement types will store
     * different values.
     */
    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, AdHocScheduleItem entity) {
        // Clears old bindings for the same reason as in the other bindValues.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long builderId = entity.getBuilderId();
        if (builderId != null) {
            stmt.bindLong(2, builderId);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(3, clientId);
        }

        Integer meetingId = entity.getMeetingId();
        if (meetingId != null) {
            stmt.bindLong(4, meetingId);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(5, guideId);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(6, productIdentifier);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }

        // Same 1/0 encoding of the Boolean as in the other overload.
        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            stmt.bindLong(9, allDay ? 1L : 0L);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(10, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(11, endTime);
        }

        Integer reminderMinutesBefore = entity.getReminderMinutesBefore();
        if (reminderMinutesBefore != null) {
            stmt.bindLong(12, reminderMinutesBefore);
        }

        String locationName = entity.getLocationName();
        if (locationName != null) {
            stmt.bindString(13, locationName);
        }

        String locationAddress = entity.getLocationAddress();
        if (locationAddress != null) {
            stmt.bindString(14, locationAddress);
        }

        String locationStreet = entity.getLocationStreet();
        if (locationStreet != null) {
            stmt.bindString(15, locationStreet);
        }

        String locationCity = entity.getLocationCity();
        if (locationCity != null) {
            stmt.bindString(16, locationCity);
        }

        String locationZipcode = entity.getLocationZipcode();
        if (locationZipcode != null) {
            stmt.bindString(17, locationZipcode);
        }

        String locationState = entity.getLocationState();
        if (locationState != null) {
            stmt.bindString(18, locationState);
        }

        String locationCountry = entity.getLocationCountry();
        if (locationCountry != null) {
            stmt.bindString(19, locationCountry);
        }

        Double locationLat = entity.getLocationLat();
        if (locationLat != null) {
            stmt.bindDouble(20, locationLat);
        }

        Double locationLon = entity.getLocationLon();
        if (locationLon != null) {
            stmt.bindDouble(21, locationLon);
        }

        String externalLink = entity.getExternalLink();
        if (externalLink != null) {
            stmt.bindString(22, externalLink);
        }

        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindLong(23, hidden ? 1L : 0L);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(24, userId);
        }
    }

    /**
     * Runs the base class's attachment first, then gives the entity this DAO's session, which is
     * null when the DAO was built without one.
     */
    @Override
    protected final void attachEntity(AdHocScheduleItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the primary key, from the first of the entity's columns at offset; the isNull
     * check makes a NULL id come back as null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from 24 consecutive cursor columns starting at offset, checking each
     * with isNull first so SQL NULL becomes a Java null. For example, with offset 5 the id is read
     * from column 5 and userId from column 28.
     */
    @Override
    public AdHocScheduleItem readEntity(Cursor cursor, int offset) {
        // The constructor call receives offsets 0 to 22 in Property order; the stored booleans at
        // offsets 8 and 22 are read as shorts and compared with 0.
        AdHocScheduleItem entity = new AdHocScheduleItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0,
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
                cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19),
                cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20),
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),
                cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0
        );
        // userId, at offset 23, is not among the constructor arguments here, so it is set through
        // its setter before the entity is returned.
        entity.setUserId(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the same 24 columns, including the id and
     * with null for NULL columns, so no field keeps its previous value.
     */
    @Override
    public void readEntity(Cursor cursor, AdHocScheduleItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBuilderId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setClientId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMeetingId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setGuideId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setProductIdentifier(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // A nonzero all_day value reads as true, zero as false, and NULL as null.
        entity.setAllDay(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setStartTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEndTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReminderMinutesBefore(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setLocationName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocationAddress(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLocationStreet(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLocationCity(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLocationZipcode(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLocationState(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLocationCountry(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLocationLat(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setLocationLon(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setExternalLink(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setHidden(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setUserId(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
    }

    /**
     * Called with the row id of an insert; stores it as the entity's id, replacing whatever id it
     * held, and returns it as the key. For instance, if the insert produced row id 42, getId()
     * then returns 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(AdHocScheduleItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Null-safe: a null entity gives a null key, as does an entity whose id is still unset.
     */
    @Override
    public Long getKey(AdHocScheduleItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls entity.getId() directly, so entity must not be null; an entity
     * whose id is still null reports false.
     */
    @Override
    public boolean hasKey(AdHocScheduleItem entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that rows of this table may be updated in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

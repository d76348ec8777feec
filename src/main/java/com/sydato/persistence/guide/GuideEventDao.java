/*
 * Maps GuideEvent objects to and from the guidebook_event SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id. Properties, createTable, bindValues and readEntity share one
 * order of twelve columns, with bind positions one higher than cursor positions. The three flag
 * fields are stored as INTEGER 0 or 1 and read back as true for any non-zero value. Loaded events
 * carry only the stored strings, and their interval and device-zone start stay null until a caller
 * runs initDates with the guide's zone.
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
 * DAO for table "guidebook_event".
 */
public class GuideEventDao extends AbstractDao<GuideEvent, Long> {

    public static final String TABLENAME = "guidebook_event";

    /**
     * Properties of entity GuideEvent.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number of each Property is its cursor column position. LocationString maps to
         * the column locations. AllowRating's column keeps the field's own spelling, allowRating,
         * unlike the snake_case columns around it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property AllDay = new Property(3, Boolean.class, "allDay", false, "all_day");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "start_time");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "end_time");
        public final static Property Description = new Property(6, String.class, "description", false, "description");
        public final static Property Image = new Property(7, String.class, "image", false, "image");
        public final static Property Links = new Property(8, String.class, "links", false, "links");
        public final static Property AllowRating = new Property(9, Boolean.class, "allowRating", false, "allowRating");
        public final static Property RegistrationRequired = new Property(10, Boolean.class, "registrationRequired", false, "registration_required");
        public final static Property LocationString = new Property(11, String.class, "locationString", false, "locations");
    }

    public GuideEventDao(DaoConfig config) {
        super(config);
    }

    public GuideEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is. With false, SQLite rejects the
        // statement when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"guidebook_event\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"all_day\" INTEGER," + // 3: allDay
                "\"start_time\" TEXT," + // 4: startTime
                "\"end_time\" TEXT," + // 5: endTime
                "\"description\" TEXT," + // 6: description
                "\"image\" TEXT," + // 7: image
                "\"links\" TEXT," + // 8: links
                "\"allowRating\" INTEGER," + // 9: allowRating
                "\"registration_required\" INTEGER," + // 10: registrationRequired
                "\"locations\" TEXT);"); // 11: locationString
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideEvent entity) {
        // Clears values bound for an earlier entity on a reused statement, so every null field
        // skipped below goes in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // The Integer guide id is widened to long for binding, and readEntity reads it back
            // with getInt.
            stmt.bindLong(2, guideId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        // GuideEvent.getAllDay turns null into false, so this branch always binds. A null all-day
        // flag is therefore stored as 0 and comes back as false rather than null.
        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            stmt.bindLong(4, allDay ? 1L : 0L);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(8, image);
        }

        String links = entity.getLinks();
        if (links != null) {
            stmt.bindString(9, links);
        }

        Boolean allowRating = entity.getAllowRating();
        if (allowRating != null) {
            // Booleans are written as 1 or 0 into INTEGER columns, matching the getShort(...) != 0
            // test in readEntity.
            stmt.bindLong(10, allowRating ? 1L : 0L);
        }

        Boolean registrationRequired = entity.getRegistrationRequired();
        if (registrationRequired != null) {
            stmt.bindLong(11, registrationRequired ? 1L : 0L);
        }

        String locationString = entity.getLocationString();
        if (locationString != null) {
            stmt.bindString(12, locationString);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, GuideEvent entity) {
        // Wraps the raw Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GuideEvent readEntity(Cursor cursor, int offset) {
        // Returns an event with its stored fields only. initDates has not run, so getInterval
        // returns null.
        GuideEvent entity = new GuideEvent();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GuideEvent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL column gives a null flag, and any non-zero value gives true.
        entity.setAllDay(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLinks(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAllowRating(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setRegistrationRequired(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setLocationString(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(GuideEvent entity, long rowId) {
        // Writes the row id SQLite assigned back into the event, so a later update or delete by
        // key finds the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GuideEvent entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GuideEvent entity) {
        // Unlike getKey, which returns null for a null entity, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

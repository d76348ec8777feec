/*
 * Maps MeetingOrganizer objects to the meeting_organizer SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id. createTable and dropTable manage the schema, the bindValues
 * overloads copy entity fields into statement parameters, and the readEntity pair turn a cursor
 * row back into an entity. Properties, the CREATE TABLE text, the bind indexes and the cursor
 * offsets share one column order, so a column added or moved must change in all four. It keeps no
 * session and attaches nothing to loaded entities.
 */
package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "meeting_organizer".
 */
public class MeetingOrganizerDao extends AbstractDao<MeetingOrganizer, Long> {

    public static final String TABLENAME = "meeting_organizer";

    public static class Properties {
        /**
         * Ordinal 0 is the key column; each ordinal is the cursor offset a column is read from and
         * one less than its bind index, e.g. Avatar has ordinal 5, is read at offset + 5 and bound
         * at index 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property MeetingId = new Property(1, Integer.class, "meetingId", false, "meeting_id");
        public final static Property UserId = new Property(2, Integer.class, "userId", false, "user_id");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "first_name");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "last_name");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "avatar");
    }

    public MeetingOrganizerDao(DaoConfig config) {
        super(config);
    }

    public MeetingOrganizerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists instead
        // of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"meeting_organizer\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"meeting_id\" INTEGER," +
                "\"user_id\" INTEGER," +
                "\"first_name\" TEXT," +
                "\"last_name\" TEXT," +
                "\"avatar\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"meeting_organizer\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MeetingOrganizer entity) {
        // The statement is reused and null fields are skipped below, so without this clear a null
        // field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which on insert lets SQLite pick the row id.
            stmt.bindLong(1, id);
        }
        Integer meetingId = entity.getMeetingId();
        if (meetingId != null) {
            stmt.bindLong(2, meetingId);
        }
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, MeetingOrganizer entity) {
        // Same bindings as the overload above for the platform statement type; the two copies must
        // be kept identical when columns change.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer meetingId = entity.getMeetingId();
        if (meetingId != null) {
            stmt.bindLong(2, meetingId);
        }
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column at the given offset is read; a NULL key comes back as null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public MeetingOrganizer readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, since getLong or getInt on NULL may give 0 and
        // hide a missing value.
        return new MeetingOrganizer(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)
        );
    }

    @Override
    public void readEntity(Cursor cursor, MeetingOrganizer entity, int offset) {
        // Overwrites every field of an existing object in place, for the base class to reload an
        // entity; isEntityUpdateable returning true permits this.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMeetingId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(MeetingOrganizer entity, long rowId) {
        // Copies the SQLite row id of a fresh insert into the entity so later update and delete
        // calls can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MeetingOrganizer entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MeetingOrganizer entity) {
        // Throws a NullPointerException for a null entity, unlike getKey, which returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

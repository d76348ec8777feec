/*
 * Maps MeetingInvitation objects to rows of the meeting_invitation table for greenDAO. The
 * Properties ordinals, the column order in createTable, the bind slots in bindValues and the
 * cursor offsets in readEntity all describe the same ten columns, so a column change must touch
 * all four. Inserted entities get their generated row id back through updateKeyAfterInsert. The
 * DAO keeps no session and does not override attachEntity, since the entity has no session to
 * receive.
 */
package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "meeting_invitation".
 */
public class MeetingInvitationDao extends AbstractDao<MeetingInvitation, Long> {

    public static final String TABLENAME = "meeting_invitation";

    /**
     * Used in QueryBuilder conditions. The first argument is the column position counting from 0,
     * and the last is the SQL column name, which is snake case while the Java name is camel case.
     */
    public static class Properties {
        /**
         * True marks the primary key, which greenDAO reads through readKey and getKey.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property MeetingId = new Property(1, Integer.class, "meetingId", false, "meeting_id");
        public final static Property GuestId = new Property(2, Integer.class, "guestId", false, "guest_id");
        public final static Property Status = new Property(3, String.class, "status", false, "status");
        public final static Property GuestFirstName = new Property(4, String.class, "guestFirstName", false, "guest_first_name");
        public final static Property GuestLastName = new Property(5, String.class, "guestLastName", false, "guest_last_name");
        public final static Property GuestAvatarUrl = new Property(6, String.class, "guestAvatarUrl", false, "guest_avatar_url");
        public final static Property GuestCompany = new Property(7, String.class, "guestCompany", false, "guest_company");
        public final static Property GuestPosition = new Property(8, String.class, "guestPosition", false, "guest_position");
        public final static Property GuestIdLegacy = new Property(9, String.class, "guestIdLegacy", false, "guest_id_legacy");
    }

    public MeetingInvitationDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes to the base class only; this DAO does not keep it.
     */
    public MeetingInvitationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"meeting_invitation\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"meeting_id\" INTEGER," +
                "\"guest_id\" INTEGER," +
                "\"status\" TEXT," +
                "\"guest_first_name\" TEXT," +
                "\"guest_last_name\" TEXT," +
                "\"guest_avatar_url\" TEXT," +
                "\"guest_company\" TEXT," +
                "\"guest_position\" TEXT," +
                "\"guest_id_legacy\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this fails if the table is absent; GuidebookDatabase.onUpgrade
        // passes true.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"meeting_invitation\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MeetingInvitation entity) {
        // Statements are reused, so clearing stops a previous invitation's values from filling
        // slots this one leaves null. Slot n+1 holds the column with ordinal n. For example, with
        // id null, meetingId 7, guestId 3 and status "accepted", slots 2, 3 and 4 are bound, and
        // slot 1 stays NULL so SQLite assigns the id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer meetingId = entity.getMeetingId();
        if (meetingId != null) {
            // bindLong widens the Integer; readEntity reads it back with getInt.
            stmt.bindLong(2, meetingId);
        }
        Integer guestId = entity.getGuestId();
        if (guestId != null) {
            stmt.bindLong(3, guestId);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }
        String guestFirstName = entity.getGuestFirstName();
        if (guestFirstName != null) {
            stmt.bindString(5, guestFirstName);
        }
        String guestLastName = entity.getGuestLastName();
        if (guestLastName != null) {
            stmt.bindString(6, guestLastName);
        }
        String guestAvatarUrl = entity.getGuestAvatarUrl();
        if (guestAvatarUrl != null) {
            stmt.bindString(7, guestAvatarUrl);
        }
        String guestCompany = entity.getGuestCompany();
        if (guestCompany != null) {
            stmt.bindString(8, guestCompany);
        }
        String guestPosition = entity.getGuestPosition();
        if (guestPosition != null) {
            stmt.bindString(9, guestPosition);
        }
        String guestIdLegacy = entity.getGuestIdLegacy();
        if (guestIdLegacy != null) {
            stmt.bindString(10, guestIdLegacy);
        }
    }

    /**
     * Binds the same slots as the Database overload; the two must stay in step.
     */
    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, MeetingInvitation entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer meetingId = entity.getMeetingId();
        if (meetingId != null) {
            stmt.bindLong(2, meetingId);
        }
        Integer guestId = entity.getGuestId();
        if (guestId != null) {
            stmt.bindLong(3, guestId);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }
        String guestFirstName = entity.getGuestFirstName();
        if (guestFirstName != null) {
            stmt.bindString(5, guestFirstName);
        }
        String guestLastName = entity.getGuestLastName();
        if (guestLastName != null) {
            stmt.bindString(6, guestLastName);
        }
        String guestAvatarUrl = entity.getGuestAvatarUrl();
        if (guestAvatarUrl != null) {
            stmt.bindString(7, guestAvatarUrl);
        }
        String guestCompany = entity.getGuestCompany();
        if (guestCompany != null) {
            stmt.bindString(8, guestCompany);
        }
        String guestPosition = entity.getGuestPosition();
        if (guestPosition != null) {
            stmt.bindString(9, guestPosition);
        }
        String guestIdLegacy = entity.getGuestIdLegacy();
        if (guestIdLegacy != null) {
            stmt.bindString(10, guestIdLegacy);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, and the key is the first of
        // them.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public MeetingInvitation readEntity(Cursor cursor, int offset) {
        // Cursor positions offset+0 to offset+9 follow the constructor's argument order. The
        // isNull checks keep NULL columns as null fields instead of reading them as numbers or
        // strings.
        return new MeetingInvitation(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9)
        );
    }

    @Override
    public void readEntity(Cursor cursor, MeetingInvitation entity, int offset) {
        // Overwrites every field of an existing instance, including the id, so nothing from its
        // earlier state is left.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMeetingId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setGuestId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGuestFirstName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGuestLastName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGuestAvatarUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGuestCompany(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGuestPosition(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGuestIdLegacy(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(MeetingInvitation entity, long rowId) {
        // Puts the key SQLite generated on the entity, so hasKey is true and later updates target
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MeetingInvitation entity) {
        // A null entity has no key, so null is returned instead of failing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MeetingInvitation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update rows of this table and to refresh instances from them.
        return true;
    }
}

/*
 * Maps Message objects to the message table through greenDAO's AbstractDao with a Long key.
 * Writing goes through a single bindValues body that the SQLiteStatement overload reaches by
 * wrapping its statement, and reading goes through a single readEntity that fills an object in
 * place, which the other readEntity overload calls on a fresh Message. Properties, the CREATE
 * TABLE text, the bind indexes and the cursor offsets all follow the same column order.
 */
package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "message".
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "message";

    /**
     * Properties of entity Message.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property InboxId = new Property(2, Integer.class, "inboxId", false, "inbox_id");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property Body = new Property(4, String.class, "body", false, "body");
        public final static Property SentAt = new Property(5, String.class, "sentAt", false, "sent_at");
        /**
         * Boolean property stored in an INTEGER column, converted in bindValues and readEntity.
         */
        public final static Property Read = new Property(6, Boolean.class, "read", false, "read");
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"message\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"inbox_id\" INTEGER," + // 2: inboxId
                "\"title\" TEXT," + // 3: title
                "\"body\" TEXT," + // 4: body
                "\"sent_at\" TEXT," + // 5: sentAt
                "\"read\" INTEGER);"); // 6: read
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"message\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Resets all parameters so a field left unbound for a null value becomes NULL instead of
        // keeping the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        Integer inboxId = entity.getInboxId();
        if (inboxId != null) {
            stmt.bindLong(3, inboxId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(5, body);
        }

        String sentAt = entity.getSentAt();
        if (sentAt != null) {
            stmt.bindString(6, sentAt);
        }

        Boolean read = entity.getRead();
        if (read != null) {
            // SQLite has no boolean type, so true is written as 1 and false as 0; a null read flag
            // stays NULL.
            stmt.bindLong(7, read ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, Message entity) {
        // Wraps the platform statement so both overloads share the binding above and cannot drift
        // apart.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Built empty and filled by the in-place readEntity, so column decoding exists in one
        // place.
        Message entity = new Message();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setInboxId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBody(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSentAt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero value reads back as true, e.g. 1 gives true and 0 gives false; NULL gives
        // null.
        entity.setRead(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // Stores the row id SQLite assigned so the entity can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Message entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Message entity) {
        // Unlike getKey, this does not accept null and fails on a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class refresh an already loaded Message by rereading its row into the same
        // object.
        return true;
    }
}

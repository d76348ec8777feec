package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "todo_item_content".
 */
public class TodoItemContentDao extends AbstractDao<TodoItemContent, Long> {

    public static final String TABLENAME = "todo_item_content";

    /**
     * Properties of entity TodoItemContent.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column names must stay equal to those in createTable, e.g. attachmentName maps to
         * attachment_name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property AttachmentName = new Property(1, String.class, "attachmentName", false, "attachment_name");
        public final static Property AttachmentUrl = new Property(2, String.class, "attachmentUrl", false, "attachment_url");
    }

    public TodoItemContentDao(DaoConfig config) {
        super(config);
    }

    public TodoItemContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Although id is AUTOINCREMENT, the builder passes in the to-do item's id, so a content
        // row and its item share one key.
        db.execSQL("CREATE TABLE " + constraint + "\"todo_item_content\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"attachment_name\" TEXT," + // 1: attachmentName
                "\"attachment_url\" TEXT);"); // 2: attachmentUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"todo_item_content\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TodoItemContent entity) {
        // Clearing first means a null attachment leaves its slot NULL, rather than a value from an
        // earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        // A bound id is stored as given; a null one lets SQLite pick the next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String attachmentName = entity.getAttachmentName();
        if (attachmentName != null) {
            stmt.bindString(2, attachmentName);
        }

        String attachmentUrl = entity.getAttachmentUrl();
        if (attachmentUrl != null) {
            stmt.bindString(3, attachmentUrl);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, TodoItemContent entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TodoItemContent readEntity(Cursor cursor, int offset) {
        TodoItemContent entity = new TodoItemContent();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TodoItemContent entity, int offset) {
        // offset is the first column of this entity in the cursor; for a plain query it is 0, so
        // the attachment URL is column 2.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAttachmentName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAttachmentUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(TodoItemContent entity, long rowId) {
        // Sets the id that SQLite used, which equals the bound id when one was given.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TodoItemContent entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TodoItemContent entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

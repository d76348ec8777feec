package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "todo_list".
 */
public class TodoListDao extends AbstractDao<TodoList, Long> {

    public static final String TABLENAME = "todo_list";

    /**
     * Properties of entity TodoList.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
    }

    public TodoListDao(DaoConfig config) {
        super(config);
    }

    public TodoListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement succeeds even when the table already exists; without it
        // SQLite reports an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"todo_list\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"guide_id\" INTEGER);"); // 1: guideId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"todo_list\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TodoList entity) {
        // The statement is reused between entities, so bindings are cleared first; a null field
        // skipped below is then bound as NULL instead of keeping the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, TodoList entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TodoList readEntity(Cursor cursor, int offset) {
        TodoList entity = new TodoList();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TodoList entity, int offset) {
        // Column order is 0 for id and 1 for guide_id, matching createTable and Properties; a NULL
        // column leaves the field null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(TodoList entity, long rowId) {
        // Since id is an INTEGER PRIMARY KEY, the row id equals the stored id: inserting id 7
        // returns 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TodoList entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TodoList entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

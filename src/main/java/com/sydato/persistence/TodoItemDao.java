package com.sydato.persistence;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "todo_item".
 */
public class TodoItemDao extends AbstractDao<TodoItem, Long> {

    public static final String TABLENAME = "todo_item";

    /**
     * Properties of entity TodoItem.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals must follow the column order in createTable, since bind slots and cursor
         * offsets are derived from them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TodoListId = new Property(1, Long.class, "todoListId", false, "todo_list_id");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property Hidden = new Property(3, Boolean.class, "hidden", false, "hidden");
        public final static Property Dirty = new Property(4, Boolean.class, "dirty", false, "dirty");
    }

    public TodoItemDao(DaoConfig config) {
        super(config);
    }

    public TodoItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"todo_item\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"todo_list_id\" INTEGER," + // 1: todoListId
                "\"title\" TEXT," + // 2: title
                "\"hidden\" INTEGER," + // 3: hidden
                "\"dirty\" INTEGER);"); // 4: dirty
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"todo_item\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TodoItem entity) {
        // Without clearing, a null field would keep the value that was bound for the previous
        // entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long todoListId = entity.getTodoListId();
        if (todoListId != null) {
            stmt.bindLong(2, todoListId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // true binds 1 and false binds 0. A null flag is left as NULL, which a query for
            // hidden equal to false does not match.
            stmt.bindLong(4, hidden ? 1L : 0L);
        }

        Boolean dirty = entity.getDirty();
        if (dirty != null) {
            stmt.bindLong(5, dirty ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, TodoItem entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TodoItem readEntity(Cursor cursor, int offset) {
        TodoItem entity = new TodoItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TodoItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTodoListId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any non-zero value reads as true, so a stored 1 gives true and 0 gives false; NULL stays
        // null.
        entity.setHidden(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDirty(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(TodoItem entity, long rowId) {
        // Writes back the key that SQLite assigned, e.g. 7, which the builder then uses as the id
        // of the item's content row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TodoItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TodoItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

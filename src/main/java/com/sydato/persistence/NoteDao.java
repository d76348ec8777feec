/*
 * Maps Note objects to the note table through greenDAO's AbstractDao with a Long key. Both
 * bindValues overloads share one body, the platform one by wrapping its statement, and both
 * readEntity overloads share the in-place reader, so each column is encoded and decoded in one
 * place. Properties, the CREATE TABLE text, the bind indexes and the cursor offsets share one
 * column order.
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
 * DAO for table "note".
 */
public class NoteDao extends AbstractDao<Note, Long> {

    public static final String TABLENAME = "note";

    /**
     * Properties of entity Note.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give the cursor offset of each column and are one below its bind index, e.g.
         * Text is ordinal 3, read at offset + 3 and bound as parameter 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "guide_id");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property Text = new Property(3, String.class, "text", false, "text");
        public final static Property LastUpdated = new Property(4, String.class, "lastUpdated", false, "last_updated");
    }

    public NoteDao(DaoConfig config) {
        super(config);
    }

    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS form does nothing if the table is present instead of raising an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"note\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"title\" TEXT," + // 2: title
                "\"text\" TEXT," + // 3: text
                "\"last_updated\" TEXT);"); // 4: lastUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"note\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Note entity) {
        // Reset first so null fields, which are skipped below, are written as NULL rather than as
        // the previous note's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }

        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(5, lastUpdated);
        }
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, Note entity) {
        // Wrapping lets the platform statement use the same binding code as the overload above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Note readEntity(Cursor cursor, int offset) {
        // Empty object filled by the in-place reader below.
        Note entity = new Note();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        // Each column is checked with isNull first so a NULL reads back as null instead of a
        // default such as 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastUpdated(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Note entity, long rowId) {
        // Puts the assigned row id into the note so later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Note entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Note entity) {
        // Throws on a null entity, whereas getKey returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows refreshing a loaded note in place through the in-place readEntity.
        return true;
    }
}

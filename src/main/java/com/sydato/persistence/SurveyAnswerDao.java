/*
 * Maps SurveyAnswer objects to rows of the SURVEY_ANSWER table for greenDAO. Properties names each
 * column with its position, and createTable and dropTable manage the schema. bindValues writes an
 * entity's fields into a statement in that same column order, and readEntity reads them back from
 * a cursor, starting at a given offset. The key is the _id column: it is left unset on insert so
 * SQLite assigns it, and updateKeyAfterInsert copies it back into the entity.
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
 * DAO for table "SURVEY_ANSWER".
 */
public class SurveyAnswerDao extends AbstractDao<SurveyAnswer, Long> {

    public static final String TABLENAME = "SURVEY_ANSWER";

    /**
     * Properties of entity SurveyAnswer.<br/> Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each property is its column's position. Bind slots are the ordinal plus
         * one, and cursor reads are the offset plus the ordinal, so adding or reordering a column
         * means changing all three places together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SurveyId = new Property(1, Integer.class, "surveyId", false, "SURVEY_ID");
        public final static Property SurveyVersion = new Property(2, Integer.class, "surveyVersion", false, "SURVEY_VERSION");
        public final static Property QuestionUUID = new Property(3, String.class, "questionUUID", false, "QUESTION_UUID");
        public final static Property QuestionType = new Property(4, String.class, "questionType", false, "QUESTION_TYPE");
        public final static Property ContentType = new Property(5, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property ObjectId = new Property(6, Integer.class, "objectId", false, "OBJECT_ID");
        public final static Property Answer = new Property(7, String.class, "answer", false, "ANSWER");
    }

    public SurveyAnswerDao(DaoConfig config) {
        super(config);
    }

    public SurveyAnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; the
        // column order here must match Properties.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SURVEY_ANSWER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SURVEY_ID\" INTEGER," + // 1: surveyId
                "\"SURVEY_VERSION\" INTEGER," + // 2: surveyVersion
                "\"QUESTION_UUID\" TEXT," + // 3: questionUUID
                "\"QUESTION_TYPE\" TEXT," + // 4: questionType
                "\"CONTENT_TYPE\" TEXT," + // 5: contentType
                "\"OBJECT_ID\" INTEGER," + // 6: objectId
                "\"ANSWER\" TEXT);"); // 7: answer
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SURVEY_ANSWER\"");
    }

    /**
     * Null values are not bound, so the slot stays NULL after clearBindings. Integer fields are
     * widened to long, e.g. a surveyId of 5 binds as 5L.
     */
    private static void bindLong(DatabaseStatement stmt, int index, Number value) {
        if (value != null) {
            stmt.bindLong(index, value.longValue());
        }
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SurveyAnswer entity) {
        // Clearing first stops a value bound for an earlier entity from leaking into a field that
        // is null now.
        stmt.clearBindings();
        // A null id leaves slot 1 NULL, which lets the AUTOINCREMENT key be chosen on insert.
        bindLong(stmt, 1, entity.getId());
        bindLong(stmt, 2, entity.getSurveyId());
        bindLong(stmt, 3, entity.getSurveyVersion());
        bindString(stmt, 4, entity.getQuestionUUID());
        bindString(stmt, 5, entity.getQuestionType());
        bindString(stmt, 6, entity.getContentType());
        bindLong(stmt, 7, entity.getObjectId());
        bindString(stmt, 8, entity.getAnswer());
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, SurveyAnswer entity) {
        // Wraps the platform statement so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SurveyAnswer readEntity(Cursor cursor, int offset) {
        SurveyAnswer entity = new SurveyAnswer();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SurveyAnswer entity, int offset) {
        // Every column is checked for NULL first, so a missing value comes back as null rather
        // than 0 or an empty string.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setSurveyId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSurveyVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setQuestionUUID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQuestionType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContentType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setObjectId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAnswer(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(SurveyAnswer entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so after an insert getId is no
        // longer null and later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SurveyAnswer entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SurveyAnswer entity) {
        // Throws on a null entity, whereas getKey returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Opens the app's SQLite database through one shared SQLiteOpenHelper and acts as greenDAO's
 * DaoMaster for sixteen entity DAOs. createAllTables and dropAllTables run each DAO's schema SQL
 * in a fixed order. The constructor opens the writable database, wraps it for greenDAO and
 * registers each DAO class; the newSession methods then pass those configs to a DaoSession. The
 * helper creates the tables on first use, adds any missing ones on every open, and rebuilds them
 * all when SCHEMA_VERSION rises.
 */
package com.sydato.persistence;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** The app's own database (spaces, pings, permissions, ...), as greenDAO's DaoMaster. */
public class GuidebookDatabase extends AbstractDaoMaster {

    /**
     * Raising this makes the helper call onUpgrade, which drops every table in dropAllTables and
     * so discards their rows.
     */
    public static final int SCHEMA_VERSION = 1;
    public static final String NAME = "guidebook.db";

    /**
     * The cached helper and the application context it was made for. openHelper builds a new
     * helper only when there is none or the context differs.
     */
    private static Context openedFor;
    private static OpenHelper helper;

    /** Creates all entity tables of this schema. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SpaceDao.createTable(db, ifNotExists);
        GuideToSpaceRelationDao.createTable(db, ifNotExists);
        BillingPingDao.createTable(db, ifNotExists);
        GuidePermissionDao.createTable(db, ifNotExists);
        AdHocScheduleItemDao.createTable(db, ifNotExists);
        MeetingOrganizerDao.createTable(db, ifNotExists);
        MeetingInvitationDao.createTable(db, ifNotExists);
        GuestDao.createTable(db, ifNotExists);
        MyScheduleItemDao.createTable(db, ifNotExists);
        SurveyAnswerDao.createTable(db, ifNotExists);
        GuideMenuStateDao.createTable(db, ifNotExists);
        TodoListDao.createTable(db, ifNotExists);
        TodoItemDao.createTable(db, ifNotExists);
        TodoItemContentDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
    }

    /** Drops all entity tables of this schema. */
    public static void dropAllTables(Database db, boolean ifExists) {
        SpaceDao.dropTable(db, ifExists);
        GuideToSpaceRelationDao.dropTable(db, ifExists);
        BillingPingDao.dropTable(db, ifExists);
        GuidePermissionDao.dropTable(db, ifExists);
        AdHocScheduleItemDao.dropTable(db, ifExists);
        MeetingOrganizerDao.dropTable(db, ifExists);
        MeetingInvitationDao.dropTable(db, ifExists);
        GuestDao.dropTable(db, ifExists);
        MyScheduleItemDao.dropTable(db, ifExists);
        SurveyAnswerDao.dropTable(db, ifExists);
        GuideMenuStateDao.dropTable(db, ifExists);
        TodoListDao.dropTable(db, ifExists);
        TodoItemDao.dropTable(db, ifExists);
        TodoItemContentDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
    }

    public static void initialize(Application application) {
        // Opening the writable database here runs onCreate, onUpgrade or onOpen at startup rather
        // than on the first DAO use.
        openHelper(application).getWritableDatabase();
    }

    /**
     * Synchronized so concurrent callers share one helper. It is keyed on the application context,
     * so an activity passed in is not kept.
     */
    private static synchronized OpenHelper openHelper(Context context) {
        Context app = context.getApplicationContext();
        if (helper == null || openedFor != app) {
            helper = new OpenHelper(app);
            openedFor = app;
        }
        return helper;
    }

    public GuidebookDatabase(Context context) {
        super(new StandardDatabase(openHelper(context).getWritableDatabase()), SCHEMA_VERSION);
        registerDaoClass(SpaceDao.class);
        registerDaoClass(GuideToSpaceRelationDao.class);
        registerDaoClass(BillingPingDao.class);
        registerDaoClass(GuidePermissionDao.class);
        registerDaoClass(AdHocScheduleItemDao.class);
        registerDaoClass(MeetingOrganizerDao.class);
        registerDaoClass(MeetingInvitationDao.class);
        registerDaoClass(GuestDao.class);
        registerDaoClass(MyScheduleItemDao.class);
        registerDaoClass(SurveyAnswerDao.class);
        registerDaoClass(GuideMenuStateDao.class);
        registerDaoClass(TodoListDao.class);
        registerDaoClass(TodoItemDao.class);
        registerDaoClass(TodoItemContentDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(NoteDao.class);
    }

    public DaoSession newAppSession() {
        return newSession();
    }

    @Override
    public DaoSession newSession() {
        // The Session identity scope makes a session hand back the same object for the same key
        // while that session lives.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, NAME, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(new StandardDatabase(db), false);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // Runs on every open with IF NOT EXISTS, so a table added to createAllTables appears
            // in an existing database without a version change.
            createAllTables(new StandardDatabase(db), true);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops with IF EXISTS, so a table missing from the old database does not stop the
            // rebuild; every stored row is lost.
            dropAllTables(new StandardDatabase(db), true);
            onCreate(db);
        }
    }
}

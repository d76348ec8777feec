/*
 * Opens the guide.db file of a guide bundle with SQLite and calls each guide DAO's createTable,
 * then registers eighteen guide DAO classes with greenDAO and builds one session over them. That
 * session and the raw-query methods share the same database handle. queryGuidePois and
 * queryGuidePoisThumbnailsExist run SQL built by PoiQuery directly, without going through the
 * DAOs.
 */
package com.sydato.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideDao;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocationDao;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.sydato.persistence.guide.GuideOptionDao;
import com.sydato.persistence.guide.GuidePoiCategoryLookupDao;
import com.sydato.persistence.guide.GuidePoiDao;
import com.sydato.persistence.guide.GuidePoiLocationDao;
import com.sydato.persistence.guide.GuideScheduleTrackLookupDao;
import com.sydato.persistence.guide.GuideTourDao;
import com.sydato.persistence.guide.GuideTourMediaDao;
import com.sydato.persistence.guide.GuideTourMediaTrackDao;
import com.sydato.persistence.guide.GuideTourStopDao;
import com.sydato.persistence.guide.GuideTourStopImageDao;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guide.GuideVenueDao;

import java.io.File;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** A guide's content: the SQLite database in its bundle, as greenDAO's DaoMaster. */
public class GuideDatabase extends AbstractDaoMaster {

    /**
     * Schema version handed to AbstractDaoMaster.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Session made once at construction with Session scope; getSession always returns this same
     * object.
     */
    private final DaoSession session;

    /** Creates the entity tables that the bundle's database lacks. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is passed on to every DAO's createTable; open passes true each time a bundle
        // database is opened.
        GuidePoiDao.createTable(db, ifNotExists);
        GuideTrackDao.createTable(db, ifNotExists);
        GuideMenuItemDao.createTable(db, ifNotExists);
        GuideEventDao.createTable(db, ifNotExists);
        GuideOptionDao.createTable(db, ifNotExists);
        GuideTourDao.createTable(db, ifNotExists);
        GuideTourStopDao.createTable(db, ifNotExists);
        GuideTourMediaTrackDao.createTable(db, ifNotExists);
        GuideTourMediaDao.createTable(db, ifNotExists);
        GuideTourStopImageDao.createTable(db, ifNotExists);
        GuideDao.createTable(db, ifNotExists);
        GuideLocationDao.createTable(db, ifNotExists);
        GuidePoiLocationDao.createTable(db, ifNotExists);
        GuideEventLocationDao.createTable(db, ifNotExists);
        GuideVenueDao.createTable(db, ifNotExists);
        GuideMapDao.createTable(db, ifNotExists);
        GuidePoiCategoryLookupDao.createTable(db, ifNotExists);
        GuideScheduleTrackLookupDao.createTable(db, ifNotExists);
    }

    public GuideDatabase(Context context, GuideBundle bundle) {
        // The database has to be open before super runs, because the master takes the handle in
        // its constructor; open is static because no instance exists yet at that point.
        super(open(new File(bundle.getRoot(), GuideBundle.DATABASE_FILE)), SCHEMA_VERSION);
        // Each registration adds the DAO's config to daoConfigMap, which newSession hands to
        // DaoSession, so every class must be registered before the session is made.
        registerDaoClass(GuidePoiDao.class);
        registerDaoClass(GuideTrackDao.class);
        registerDaoClass(GuideMenuItemDao.class);
        registerDaoClass(GuideEventDao.class);
        registerDaoClass(GuideOptionDao.class);
        registerDaoClass(GuideTourDao.class);
        registerDaoClass(GuideTourStopDao.class);
        registerDaoClass(GuideTourMediaTrackDao.class);
        registerDaoClass(GuideTourMediaDao.class);
        registerDaoClass(GuideTourStopImageDao.class);
        registerDaoClass(GuideDao.class);
        registerDaoClass(GuideLocationDao.class);
        registerDaoClass(GuidePoiLocationDao.class);
        registerDaoClass(GuideEventLocationDao.class);
        registerDaoClass(GuideVenueDao.class);
        registerDaoClass(GuideMapDao.class);
        registerDaoClass(GuidePoiCategoryLookupDao.class);
        registerDaoClass(GuideScheduleTrackLookupDao.class);
        // Made last: before the registrations above, daoConfigMap would still be empty.
        session = newSession();
    }

    private static Database open(File file) {
        // openOrCreateDatabase creates the file when it is missing; the null factory selects
        // SQLite's default cursors.
        Database db = new StandardDatabase(SQLiteDatabase.openOrCreateDatabase(file, null));
        createAllTables(db, true);
        return db;
    }

    /** The POIs of the query's category, or those of them that match the search term. */
    public Cursor queryGuidePois(PoiQuery poiQuery, String searchTerm) {
        // Without a search term the full query runs with no arguments; with one, the search query
        // gets the category as its only bound argument.
        if (searchTerm == null) {
            return db.rawQuery(poiQuery.getFullQuery(), null);
        }
        return db.rawQuery(poiQuery.getSearchQuery(searchTerm), new String[]{poiQuery.getCategory()});
    }

    public boolean queryGuidePoisThumbnailsExist(PoiQuery poiQuery) {
        // True when the query yields at least one row; try-with-resources closes the cursor either
        // way.
        try (Cursor cursor = db.rawQuery(poiQuery.getThumbnailsExistQuery(), null)) {
            return cursor.moveToFirst();
        }
    }

    public DaoSession getSession() {
        return session;
    }

    @Override
    public DaoSession newSession() {
        // Each call builds a new session with its own identity scopes over the same database, so
        // entities cached in one session are not seen by another.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}

/*
 * Builds and holds one DAO for each entity of a guide database, all on the Database passed in. For
 * each DAO the constructor clones its config from the map, gives the clone an identity scope of
 * the requested type, builds the DAO on it and registers it by entity class. The base session's
 * generic calls find the DAO through that registration. clear empties every identity scope, and
 * the getters return the DAOs built here for the session's whole lifetime.
 */
package com.sydato.persistence.guide;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * A guide database's session: one DAO per entity.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's own clone, so its identity scope is kept apart from those of
     * other sessions built from the same map.
     */
    private final DaoConfig guideOptionDaoConfig;
    private final DaoConfig guidePoiDaoConfig;
    private final DaoConfig guideTrackDaoConfig;
    private final DaoConfig guideMenuItemDaoConfig;
    private final DaoConfig guideEventDaoConfig;
    private final DaoConfig guideTourDaoConfig;
    private final DaoConfig guideTourStopDaoConfig;
    private final DaoConfig guideTourMediaTrackDaoConfig;
    private final DaoConfig guideTourMediaDaoConfig;
    private final DaoConfig guideTourStopImageDaoConfig;
    private final DaoConfig guideDaoConfig;
    private final DaoConfig guideLocationDaoConfig;
    private final DaoConfig guidePoiLocationDaoConfig;
    private final DaoConfig guideEventLocationDaoConfig;
    private final DaoConfig guideVenueDaoConfig;
    private final DaoConfig guideMapDaoConfig;
    private final DaoConfig guidePoiCategoryLookupDaoConfig;
    private final DaoConfig guideScheduleTrackLookupDaoConfig;

    /**
     * Each DAO is built on the config of the same name above and is never replaced after
     * construction.
     */
    private final GuidePoiDao guidePoiDao;
    private final GuideTrackDao guideTrackDao;
    private final GuideMenuItemDao guideMenuItemDao;
    private final GuideEventDao guideEventDao;
    private final GuideTourDao guideTourDao;
    private final GuideTourStopDao guideTourStopDao;
    private final GuideTourMediaTrackDao guideTourMediaTrackDao;
    private final GuideTourMediaDao guideTourMediaDao;
    private final GuideTourStopImageDao guideTourStopImageDao;
    private final GuideDao guideDao;
    private final GuideLocationDao guideLocationDao;
    private final GuidePoiLocationDao guidePoiLocationDao;
    private final GuideEventLocationDao guideEventLocationDao;
    private final GuideVenueDao guideVenueDao;
    private final GuideMapDao guideMapDao;
    private final GuidePoiCategoryLookupDao guidePoiCategoryLookupDao;
    private final GuideScheduleTrackLookupDao guideScheduleTrackLookupDao;

    private final GuideOptionDao guideOptionDao;

    /**
     * daoConfigMap must hold an entry for every DAO class below; a missing one makes get return
     * null and the clone call throw. type sets the identity scope kind for all DAOs, and
     * IdentityScopeType.None turns caching off.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database that every DAO's statements run on.
        super(db);

        // Cloning first leaves the config in the map untouched, so each session starts with a
        // fresh scope.
        guidePoiDaoConfig = daoConfigMap.get(GuidePoiDao.class).clone();
        // This must come before the DAO is built, because the DAO takes its identity scope from
        // the config when it is constructed.
        guidePoiDaoConfig.initIdentityScope(type);

        guideTrackDaoConfig = daoConfigMap.get(GuideTrackDao.class).clone();
        guideTrackDaoConfig.initIdentityScope(type);

        guideMenuItemDaoConfig = daoConfigMap.get(GuideMenuItemDao.class).clone();
        guideMenuItemDaoConfig.initIdentityScope(type);

        // Building and registering are separate steps; here two DAOs are built before both are
        // registered, while later blocks do each DAO in turn.
        guidePoiDao = new GuidePoiDao(guidePoiDaoConfig, this);
        guideTrackDao = new GuideTrackDao(guideTrackDaoConfig, this);

        // Registering maps the entity class to its DAO, so the session's generic insert, load or
        // delete of a GuidePoi reaches guidePoiDao.
        registerDao(GuidePoi.class, guidePoiDao);
        registerDao(GuideTrack.class, guideTrackDao);
        guideMenuItemDao = new GuideMenuItemDao(guideMenuItemDaoConfig, this);
        registerDao(GuideMenuItem.class, guideMenuItemDao);

        // Each remaining block repeats the same four steps: clone the config, scope it, build the
        // DAO on it, register it by entity class.
        guideEventDaoConfig = daoConfigMap.get(GuideEventDao.class).clone();
        guideEventDaoConfig.initIdentityScope(type);
        guideEventDao = new GuideEventDao(guideEventDaoConfig, this);
        registerDao(GuideEvent.class, guideEventDao);

        guideOptionDaoConfig = daoConfigMap.get(GuideOptionDao.class).clone();
        guideOptionDaoConfig.initIdentityScope(type);
        guideOptionDao = new GuideOptionDao(guideOptionDaoConfig, this);
        registerDao(GuideOption.class, guideOptionDao);

        // The tour, its stops, media tracks, media and stop images each get their own DAO, which
        // TourPersistence queries.
        guideTourDaoConfig = daoConfigMap.get(GuideTourDao.class).clone();
        guideTourDaoConfig.initIdentityScope(type);
        guideTourDao = new GuideTourDao(guideTourDaoConfig, this);
        registerDao(GuideTour.class, guideTourDao);

        guideTourStopDaoConfig = daoConfigMap.get(GuideTourStopDao.class).clone();
        guideTourStopDaoConfig.initIdentityScope(type);
        guideTourStopDao = new GuideTourStopDao(guideTourStopDaoConfig, this);
        registerDao(GuideTourStop.class, guideTourStopDao);

        guideTourMediaTrackDaoConfig = daoConfigMap.get(GuideTourMediaTrackDao.class).clone();
        guideTourMediaTrackDaoConfig.initIdentityScope(type);
        guideTourMediaTrackDao = new GuideTourMediaTrackDao(guideTourMediaTrackDaoConfig, this);
        registerDao(GuideTourMediaTrack.class, guideTourMediaTrackDao);

        guideTourMediaDaoConfig = daoConfigMap.get(GuideTourMediaDao.class).clone();
        guideTourMediaDaoConfig.initIdentityScope(type);
        guideTourMediaDao = new GuideTourMediaDao(guideTourMediaDaoConfig, this);
        registerDao(GuideTourMedia.class, guideTourMediaDao);

        guideTourStopImageDaoConfig = daoConfigMap.get(GuideTourStopImageDao.class).clone();
        guideTourStopImageDaoConfig.initIdentityScope(type);
        guideTourStopImageDao = new GuideTourStopImageDao(guideTourStopImageDaoConfig, this);
        registerDao(GuideTourStopImage.class, guideTourStopImageDao);

        guideDaoConfig = daoConfigMap.get(GuideDao.class).clone();
        guideDaoConfig.initIdentityScope(type);
        guideDao = new GuideDao(guideDaoConfig, this);
        registerDao(Guide.class, guideDao);

        guideLocationDaoConfig = daoConfigMap.get(GuideLocationDao.class).clone();
        guideLocationDaoConfig.initIdentityScope(type);
        guideLocationDao = new GuideLocationDao(guideLocationDaoConfig, this);
        registerDao(GuideLocation.class, guideLocationDao);

        guidePoiLocationDaoConfig = daoConfigMap.get(GuidePoiLocationDao.class).clone();
        guidePoiLocationDaoConfig.initIdentityScope(type);
        guidePoiLocationDao = new GuidePoiLocationDao(guidePoiLocationDaoConfig, this);
        registerDao(GuidePoiLocation.class, guidePoiLocationDao);

        guideEventLocationDaoConfig = daoConfigMap.get(GuideEventLocationDao.class).clone();
        guideEventLocationDaoConfig.initIdentityScope(type);
        guideEventLocationDao = new GuideEventLocationDao(guideEventLocationDaoConfig, this);
        registerDao(GuideEventLocation.class, guideEventLocationDao);

        // The venue DAO built here is the one VenuePersistence loads all venues through.
        guideVenueDaoConfig = daoConfigMap.get(GuideVenueDao.class).clone();
        guideVenueDaoConfig.initIdentityScope(type);
        guideVenueDao = new GuideVenueDao(guideVenueDaoConfig, this);
        registerDao(GuideVenue.class, guideVenueDao);

        guideMapDaoConfig = daoConfigMap.get(GuideMapDao.class).clone();
        guideMapDaoConfig.initIdentityScope(type);
        guideMapDao = new GuideMapDao(guideMapDaoConfig, this);
        registerDao(GuideMap.class, guideMapDao);

        guidePoiCategoryLookupDaoConfig = daoConfigMap.get(GuidePoiCategoryLookupDao.class).clone();
        guidePoiCategoryLookupDaoConfig.initIdentityScope(type);
        guidePoiCategoryLookupDao = new GuidePoiCategoryLookupDao(guidePoiCategoryLookupDaoConfig, this);
        registerDao(GuidePoiCategoryLookup.class, guidePoiCategoryLookupDao);

        guideScheduleTrackLookupDaoConfig = daoConfigMap.get(GuideScheduleTrackLookupDao.class).clone();
        guideScheduleTrackLookupDaoConfig.initIdentityScope(type);
        guideScheduleTrackLookupDao = new GuideScheduleTrackLookupDao(guideScheduleTrackLookupDaoConfig, this);
        registerDao(GuideScheduleTrackLookup.class, guideScheduleTrackLookupDao);
    }

    /**
     * Dropping every cached entity makes later loads build new objects from the database; objects
     * already handed out are not changed. A config left out of this list keeps serving its cached
     * entities.
     */
    public void clear() {
        guidePoiDaoConfig.clearIdentityScope();
        guideTrackDaoConfig.clearIdentityScope();
        guideMenuItemDaoConfig.clearIdentityScope();
        guideEventDaoConfig.clearIdentityScope();
        guideOptionDaoConfig.clearIdentityScope();
        guideTourDaoConfig.clearIdentityScope();
        guideTourStopDaoConfig.clearIdentityScope();
        guideTourMediaTrackDaoConfig.clearIdentityScope();
        guideTourMediaDaoConfig.clearIdentityScope();
        guideTourStopImageDaoConfig.clearIdentityScope();
        guideDaoConfig.clearIdentityScope();
        guideLocationDaoConfig.clearIdentityScope();
        guidePoiLocationDaoConfig.clearIdentityScope();
        guideEventLocationDaoConfig.clearIdentityScope();
        guideVenueDaoConfig.clearIdentityScope();
        guideMapDaoConfig.clearIdentityScope();
        guidePoiCategoryLookupDaoConfig.clearIdentityScope();
        guideScheduleTrackLookupDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor, so all callers of one session share it
     * and its identity scope.
     */
    public GuidePoiDao getGuidePoiDao() {
        return guidePoiDao;
    }

    public GuideTrackDao getGuideTrackDao() {
        return guideTrackDao;
    }

    public GuideMenuItemDao getGuideMenuItemDao() {
        return guideMenuItemDao;
    }

    public GuideEventDao getGuideEventDao() {
        return guideEventDao;
    }

    /**
     * TourPersistence reads tours through this DAO, ordered by id.
     */
    public GuideTourDao getGuideTourDao() {
        return guideTourDao;
    }

    /**
     * TourPersistence filters stops by tour id here and orders them by rank.
     */
    public GuideTourStopDao getGuideTourStopDao() {
        return guideTourStopDao;
    }

    public GuideTourMediaTrackDao getGuideTourMediaTrackDao() {
        return guideTourMediaTrackDao;
    }

    /**
     * TourPersistence matches media by track, stop and the enroute flag here.
     */
    public GuideTourMediaDao getGuideTourMediaDao() {
        return guideTourMediaDao;
    }

    public GuideTourStopImageDao getGuideTourStopImageDao() {
        return guideTourStopImageDao;
    }

    public GuideOptionDao getGuideOptionDao() {
        return guideOptionDao;
    }

    public GuideDao getGuideDao() {
        return guideDao;
    }

    public GuideLocationDao getGuideLocationDao() {
        return guideLocationDao;
    }

    public GuidePoiLocationDao getGuidePoiLocationDao() {
        return guidePoiLocationDao;
    }

    public GuideEventLocationDao getGuideEventLocationDao() {
        return guideEventLocationDao;
    }

    /**
     * VenuePersistence takes the first of all rows this DAO loads, or null when the table is
     * empty.
     */
    public GuideVenueDao getGuideVenueDao() {
        return guideVenueDao;
    }

    public GuideMapDao getGuideMapDao() {
        return guideMapDao;
    }

    public GuidePoiCategoryLookupDao getGuidePoiCategoryLookupDao() {
        return guidePoiCategoryLookupDao;
    }

    public GuideScheduleTrackLookupDao getGuideScheduleTrackLookupDao() {
        // Like every getter here, it returns the same instance for the session's whole lifetime.
        return guideScheduleTrackLookupDao;
    }
}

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

    private final DaoConfig guidePoiDaoConfig;
    private final DaoConfig guideTrackDaoConfig;
    private final DaoConfig guideMenuItemDaoConfig;
    private final DaoConfig guideEventDaoConfig;

    private final GuidePoiDao guidePoiDao;
    private final GuideTrackDao guideTrackDao;
    private final GuideMenuItemDao guideMenuItemDao;
    private final GuideEventDao guideEventDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        guidePoiDaoConfig = daoConfigMap.get(GuidePoiDao.class).clone();
        guidePoiDaoConfig.initIdentityScope(type);

        guideTrackDaoConfig = daoConfigMap.get(GuideTrackDao.class).clone();
        guideTrackDaoConfig.initIdentityScope(type);

        guideMenuItemDaoConfig = daoConfigMap.get(GuideMenuItemDao.class).clone();
        guideMenuItemDaoConfig.initIdentityScope(type);

        guidePoiDao = new GuidePoiDao(guidePoiDaoConfig, this);
        guideTrackDao = new GuideTrackDao(guideTrackDaoConfig, this);

        registerDao(GuidePoi.class, guidePoiDao);
        registerDao(GuideTrack.class, guideTrackDao);
        guideMenuItemDao = new GuideMenuItemDao(guideMenuItemDaoConfig, this);
        registerDao(GuideMenuItem.class, guideMenuItemDao);

        guideEventDaoConfig = daoConfigMap.get(GuideEventDao.class).clone();
        guideEventDaoConfig.initIdentityScope(type);
        guideEventDao = new GuideEventDao(guideEventDaoConfig, this);
        registerDao(GuideEvent.class, guideEventDao);
    }

    public void clear() {
        guidePoiDaoConfig.clearIdentityScope();
        guideTrackDaoConfig.clearIdentityScope();
        guideMenuItemDaoConfig.clearIdentityScope();
        guideEventDaoConfig.clearIdentityScope();
    }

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
}

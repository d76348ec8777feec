/*
 * Reads a guide's sponsor items from its DAO session, meaning the rows whose label is exactly
 * "Sponsor".
 */
package com.sydato.persistence;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiDao;

import java.util.List;

/** A guide's sponsors: the items of its lists labelled "Sponsor". */
public class SponsorPersistence {

    private static final String LABEL = "Sponsor";

    private final DaoSession session;

    public SponsorPersistence(DaoSession session) {
        this.session = session;
    }

    /**
     * Filters on the label only and sorts by rank, lowest first; the list is empty when no row
     * matches.
     */
    public List<GuidePoi> getSponsors() {
        return session.getGuidePoiDao().queryBuilder().where(GuidePoiDao.Properties.Label.eq(LABEL))
                .orderAsc(GuidePoiDao.Properties.Rank).list();
    }

    /**
     * Counts matching rows in the database without loading them, and also narrows them to the
     * given guide id.
     */
    public long size(long guideId) {
        return session.getGuidePoiDao().queryBuilder()
                .where(GuidePoiDao.Properties.Label.eq(LABEL), GuidePoiDao.Properties.GuideId.eq(guideId)).count();
    }
}

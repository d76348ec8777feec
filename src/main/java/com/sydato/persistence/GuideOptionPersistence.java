package com.sydato.persistence;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideOption;
import com.sydato.persistence.guide.GuideOptionDao;

/** A guide's settings, as the options table of its database holds them. */
public class GuideOptionPersistence {

    private final DaoSession session;

    public GuideOptionPersistence(DaoSession session) {
        this.session = session;
    }

    /** Whether the guide itself may be rated. */
    public boolean rating() {
        // unique() throws if more than one row has this key. A missing row gives false, and so
        // does any value other than "true" in any letter case.
        GuideOption option = session.getGuideOptionDao().queryBuilder()
                .where(GuideOptionDao.Properties.Key.eq("rating")).unique();
        return option != null && Boolean.parseBoolean(option.getValue());
    }
}

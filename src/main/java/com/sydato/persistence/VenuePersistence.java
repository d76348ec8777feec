package com.sydato.persistence;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideVenue;

import java.util.List;

/** Where a guide takes place, as its database holds it. */
public class VenuePersistence {

    private final DaoSession session;

    public VenuePersistence(DaoSession session) {
        this.session = session;
    }

    /** The guide's venue, or null when it names none. */
    public GuideVenue getVenue(long guideId) {
        // The first entry loadAll returns is used; null only when the venue table is empty.
        List<GuideVenue> venues = session.getGuideVenueDao().loadAll();
        return venues.isEmpty() ? null : venues.get(0);
    }
}

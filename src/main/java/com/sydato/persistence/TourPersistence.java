/*
 * Reads tour data from one guide database through the greenDAO session it is given, each method
 * running a single query. Tours come ordered by id, and stops, stop images and media tracks are
 * filtered by their parent's id and ordered by rank. A stop can be found again from a stored rank,
 * and a media entry is picked by track, stop and whether it plays en route.
 */
package com.sydato.persistence;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourDao;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourMediaDao;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guide.GuideTourMediaTrackDao;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopDao;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guide.GuideTourStopImageDao;

import java.util.List;

/** A guide's tours as its database holds them: the tours, their stops (by rank), stop images and audio tracks. */
public class TourPersistence {

    private final DaoSession session;

    public TourPersistence(DaoSession session) {
        this.session = session;
    }

    public List<GuideTour> getGuideTours() {
        // Sorting by id ascending gives callers the same tour order on every call.
        return session.getGuideTourDao().queryBuilder().orderAsc(GuideTourDao.Properties.Id).list();
    }

    public GuideTour getGuideTour(long tourId) {
        return session.getGuideTourDao().load(tourId);
    }

    public List<GuideTourStop> getTourStops(long tourId) {
        return session.getGuideTourStopDao().queryBuilder()
                .where(GuideTourStopDao.Properties.TourId.eq(tourId))
                .orderAsc(GuideTourStopDao.Properties.Rank).list();
    }

    public GuideTourStop getTourStopByRank(long tourId, float rank) {
        // The float rank is cut to int before matching, so 2.7 looks up rank 2; unique() gives
        // null when no stop matches and throws when more than one does.
        return session.getGuideTourStopDao().queryBuilder()
                .where(GuideTourStopDao.Properties.TourId.eq(tourId), GuideTourStopDao.Properties.Rank.eq((int) rank))
                .unique();
    }

    public List<GuideTourStopImage> getTourStopImages(long stopId) {
        return session.getGuideTourStopImageDao().queryBuilder()
                .where(GuideTourStopImageDao.Properties.StopId.eq(stopId))
                .orderAsc(GuideTourStopImageDao.Properties.Rank).list();
    }

    /**
     * Counts the rows in the database instead of loading the images.
     */
    public long getTourStopImagesCount(long stopId) {
        return session.getGuideTourStopImageDao().queryBuilder()
                .where(GuideTourStopImageDao.Properties.StopId.eq(stopId)).count();
    }

    public List<GuideTourMediaTrack> getTourMediaTracks(long tourId) {
        return session.getGuideTourMediaTrackDao().queryBuilder()
                .where(GuideTourMediaTrackDao.Properties.TourId.eq(tourId))
                .orderAsc(GuideTourMediaTrackDao.Properties.Rank).list();
    }

    /** The audio of a stop in a track: what plays on the way to it (enroute) or at it. */
    public GuideTourMedia getTourMediaByTrack(long trackId, long stopId, boolean enroute) {
        // All three conditions must hold together; as with getTourStopByRank, no match gives null.
        return session.getGuideTourMediaDao().queryBuilder()
                .where(GuideTourMediaDao.Properties.TrackId.eq(trackId), GuideTourMediaDao.Properties.StopId.eq(stopId),
                        GuideTourMediaDao.Properties.Enroute.eq(enroute))
                .unique();
    }

    /** All audio of a track. */
    public List<GuideTourMedia> getTourMedia(long trackId) {
        // No order is set, so the list follows whatever order the database returns.
        return session.getGuideTourMediaDao().queryBuilder()
                .where(GuideTourMediaDao.Properties.TrackId.eq(trackId)).list();
    }
}

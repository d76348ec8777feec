package com.sydato.android.app.activity.tour.media;

import android.content.Context;
import android.net.Uri;

import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A tour's audio files: a track's media are downloaded (from their URLs) into the app's files before the tour, one
 * file per URL; a stop's audio plays from its file.
 */
public class TourMediaFileManager {

    private final String productIdentifier;
    private final TourPersistence tourPersistence;

    public TourMediaFileManager(String productIdentifier, TourPersistence tourPersistence) {
        this.productIdentifier = productIdentifier;
        this.tourPersistence = tourPersistence;
    }

    /** Where the file of a media URL is kept. */
    public static File getMediaFile(Context context, String url) {
        // For a URL ending in "/b.mp3", the file is "<hex of url.hashCode()>-b.mp3" under
        // files/tour_media. The hash prefix keeps files of the same name from different URLs
        // apart. A URL with no path segment gives "null" as the name.
        String name = Uri.parse(url).getLastPathSegment();
        return new File(new File(context.getFilesDir(), "tour_media"), Integer.toHexString(url.hashCode()) + "-" + name);
    }

    /** The file of a media, or null when there is none. */
    public Uri getMediaFileUri(Context context, GuideTourMedia media) {
        // A missing media or one without a file URL gives null.
        if (media == null || media.getFile() == null) {
            return null;
        }
        return Uri.fromFile(getMediaFile(context, media.getFile()));
    }

    /** The URLs of the track's media of this tour that are not downloaded yet. */
    public List<String> getRequiredMedia(Context context, long tourId, long trackId) {
        // Collects this tour's stop ids, so that media of stops outside the tour are skipped.
        List<Long> stops = new ArrayList<>();
        for (GuideTourStop stop : tourPersistence.getTourStops(tourId)) {
            stops.add(stop.getId());
        }
        List<String> required = new ArrayList<>();
        for (GuideTourMedia media : tourPersistence.getTourMedia(trackId)) {
            // Media without a file URL and files already on disk are left out; an empty list means
            // there is nothing to download.
            if (media.getFile() != null && stops.contains(media.getStopId()) && !getMediaFile(context, media.getFile()).exists()) {
                required.add(media.getFile());
            }
        }
        return required;
    }
}

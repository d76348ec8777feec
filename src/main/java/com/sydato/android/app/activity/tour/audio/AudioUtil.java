/*
 * Builds the media session's metadata for a stop's audio, which the player notification reads for
 * its title and text.
 */
package com.sydato.android.app.activity.tour.audio;

import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;

import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;

/** The media session's metadata of a stop's audio: the stop, its tour, the guide and the stop's image. */
public class AudioUtil {

    public static MediaMetadataCompat createMediaMetadata(TourPersistence tourPersistence, GuideTourStop stop, Guide guide, Uri image) {
        // The tour is looked up by the stop's tour id. A missing tour or guide gives a null album
        // or artist, and a missing image leaves out the art URI key, so none of these makes the
        // build fail.
        GuideTour tour = tourPersistence.getGuideTour(stop.getTourId());
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, stop.getName())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, tour != null ? tour.getName() : null)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, guide != null ? guide.getName() : null);
        if (image != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, image.toString());
        }
        return builder.build();
    }
}

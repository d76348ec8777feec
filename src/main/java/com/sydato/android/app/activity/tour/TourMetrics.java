/*
 * Builds tour analytics events and sends them through AnalyticsTrackerUtil. Some events span two
 * calls. enqueueTourStarted arms a flag that trackTourStarted consumes once. enqueueAudioDownload
 * and enqueueAudioPlayed store an event that the matching track call completes with its outcome
 * and then sends. Because this state is static, every TourMetrics instance shares it, so an
 * enqueue on one instance is consumed by a track call on another. The remaining track methods send
 * their event at once.
 */
package com.sydato.android.app.activity.tour;

import android.location.Location;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;

/**
 * The tour's analytics events. A start (of the tour, an audio download, an audio playback) is enqueued when it
 * happens and tracked once what it needs is known: the location, the download's end, the playback's end.
 */
public class TourMetrics {

    /**
     * Set by enqueueTourStarted and cleared by the first trackTourStarted that has a tour, so each
     * enqueue yields at most one TourStarted event.
     */
    private static boolean tourStartPending;
    /**
     * Holds the guide, tour and track ids from enqueueAudioDownload until trackAudioDownload adds
     * the outcome and sends it.
     */
    private static TrackerEvent pendingAudioDownload;
    private static TrackerEvent pendingAudioPlayed;
    /**
     * Added to every played event as "autoplay" at send time; it keeps its last value until
     * setAutoPlayAudio is called again.
     */
    private static boolean autoPlayAudio;

    /**
     * Shared base of the location-aware events: name, guide id and product identifier. Latitude
     * and longitude are added only when a location is known.
     */
    private static TrackerEventBuilder tourEvent(String event, long guideId, String productIdentifier, Location location) {
        TrackerEventBuilder builder = new TrackerEventBuilder().setEvent(event)
                .addProperty("guide_id", guideId)
                .addProperty("product_identifier", productIdentifier);
        if (location != null) {
            builder.addProperty("latitude", location.getLatitude()).addProperty("longitude", location.getLongitude());
        }
        return builder;
    }

    public void enqueueTourStarted() {
        tourStartPending = true;
    }

    public void trackTourStarted(long guideId, String productIdentifier, GuideTour tour, Location location) {
        // Without a pending start, or with a null tour, nothing is sent and the flag is left as it
        // was, so a later call that has the tour can still report the start.
        if (tourStartPending && tour != null) {
            tourStartPending = false;
            AnalyticsTrackerUtil.trackEvent(tourEvent("TourStarted", guideId, productIdentifier, location)
                    .addProperty("tour_id", tour.getId()).build());
        }
    }

    public void trackTourEnded(long guideId, String productIdentifier, GuideTour tour, Location location) {
        if (tour != null) {
            AnalyticsTrackerUtil.trackEvent(tourEvent("TourEnded", guideId, productIdentifier, location)
                    .addProperty("tour_id", tour.getId()).build());
        }
    }

    /**
     * The stop must not be null; its tour id and its own id identify it in the event.
     */
    public void trackTourStopReached(long guideId, String productIdentifier, GuideTourStop stop, Location location) {
        AnalyticsTrackerUtil.trackEvent(tourEvent("TourStopReached", guideId, productIdentifier, location)
                .addProperty("tour_id", stop.getTourId()).addProperty("tour_stop_id", stop.getId()).build());
    }

    /** The user said they reached the stop (rather than its geofence telling). */
    public void trackTourStopDeclaration(long guideId, String productIdentifier, GuideTourStop stop, Location location) {
        AnalyticsTrackerUtil.trackEvent(tourEvent("TourStopDeclared", guideId, productIdentifier, location)
                .addProperty("tour_id", stop.getTourId()).addProperty("tour_stop_id", stop.getId()).build());
    }

    public void trackTourConcludingActionTap(long tourId, int action, String name) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("TourConcludingActionTapped")
                .addProperty("tour_id", tourId).addProperty("action", action).addProperty("name", name).build());
    }

    public void enqueueAudioDownload(long guideId, long tourId, long trackId) {
        pendingAudioDownload = new TrackerEventBuilder().setEvent("TourAudioDownloaded")
                .addProperty("guide_id", guideId).addProperty("tour_id", tourId).addProperty("track_id", trackId).build();
    }

    public void trackAudioDownload(boolean completed, float progress, long trackId, boolean cancelled) {
        // With nothing pending, a bare event is created, so the outcome is still reported but
        // without guide and tour ids. The pending event is cleared either way.
        TrackerEvent event = pendingAudioDownload != null ? pendingAudioDownload : new TrackerEvent("TourAudioDownloaded");
        pendingAudioDownload = null;
        // Overwrites any track id from the enqueue with the one passed here.
        event.addProperty("track_id", trackId);
        event.addProperty("completed", completed);
        event.addProperty("progress", progress);
        event.addProperty("cancelled", cancelled);
        AnalyticsTrackerUtil.trackEvent(event);
    }

    public TrackerEvent createAudioPlayedTrackerEvent(long guideId, long tourId, GuideTourMedia media) {
        return new TrackerEventBuilder().setEvent("TourAudioPlayed").addProperty("guide_id", guideId)
                .addProperty("tour_id", tourId).addProperty("media_id", media != null ? media.getId() : null).build();
    }

    public void setAutoPlayAudio(boolean autoPlay) {
        autoPlayAudio = autoPlay;
    }

    public void enqueueAudioPlayed(TrackerEvent event) {
        pendingAudioPlayed = event;
    }

    public void trackAudioPlayed(String playbackMethod, boolean endOfFile, boolean resumed, long duration) {
        // The pending event is taken and cleared before use, so each enqueued playback is sent at
        // most once. With nothing pending, nothing is sent.
        TrackerEvent event = pendingAudioPlayed;
        pendingAudioPlayed = null;
        if (event != null) {
            event.addProperty("playback_method", playbackMethod);
            event.addProperty("end_of_file", endOfFile);
            event.addProperty("resumed", resumed);
            event.addProperty("duration", duration);
            event.addProperty("autoplay", autoPlayAudio);
            AnalyticsTrackerUtil.trackEvent(event);
        }
    }

    public void trackAudioPaused(TrackerEvent playedEvent, String playbackMethod, long duration) {
        TrackerEventBuilder builder = new TrackerEventBuilder().setEvent("TourAudioPaused")
                .addProperty("playback_method", playbackMethod).addProperty("duration", duration);
        if (playedEvent != null) {
            // A pause is linked to its playback by copying media_id from the played event, when
            // one is given.
            builder.addProperty("media_id", playedEvent.getProperty("media_id"));
        }
        AnalyticsTrackerUtil.trackEvent(builder.build());
    }
}

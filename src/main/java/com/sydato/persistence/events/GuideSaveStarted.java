/*
 * Event carrying the HomeGuideDownloading object of a guide whose download has started.
 */
package com.sydato.persistence.events;

import com.sydato.persistence.home.HomeGuideDownloading;
import com.sydato.util.eventbus.Event;

/** A guide's download has started. */
public class GuideSaveStarted extends Event {

    public final HomeGuideDownloading guide;

    public GuideSaveStarted(HomeGuideDownloading guide) {
        this.guide = guide;
    }
}

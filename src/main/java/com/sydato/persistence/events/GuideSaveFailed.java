/*
 * Event naming the guide whose save failed by both its product identifier and its numeric id.
 */
package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/** A guide's download failed or was cancelled. */
public class GuideSaveFailed extends Event {

    public final String productIdentifier;
    public final int guideId;

    public GuideSaveFailed(String productIdentifier, int guideId) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
    }
}

/*
 * Event carrying the saved guide, with its product identifier copied out when it is built; the
 * guide must not be null.
 */
package com.sydato.persistence.events;

import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.eventbus.Event;

/** A guide was downloaded and unpacked. */
public class GuideSaveComplete extends Event {

    public final Guide guide;
    public final String productIdentifier;

    public GuideSaveComplete(Guide guide) {
        this.guide = guide;
        this.productIdentifier = guide.getProductIdentifier();
    }
}

package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/** The size of a downloading guide's bundle is known. */
public class GuideSizeReceived extends Event {

    public final String productIdentifier;
    /**
     * A long here, while GuideSaveProgress carries its sizes as int.
     */
    public final long size;

    public GuideSizeReceived(String productIdentifier, long size) {
        this.productIdentifier = productIdentifier;
        this.size = size;
    }
}

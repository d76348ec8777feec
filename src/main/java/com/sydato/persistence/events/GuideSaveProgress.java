package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/** Bytes of a guide's bundle downloaded so far, of its size. */
public class GuideSaveProgress extends Event {

    public final String productIdentifier;
    /**
     * Progress is downloaded over size: 3000 of 12000 is 25%. Both are ints.
     */
    public final int downloaded;
    public final int size;

    public GuideSaveProgress(String productIdentifier, int downloaded, int size) {
        this.productIdentifier = productIdentifier;
        this.downloaded = downloaded;
        this.size = size;
    }
}

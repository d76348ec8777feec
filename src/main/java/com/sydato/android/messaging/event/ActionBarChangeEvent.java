package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/** A details screen's action bar was shown (VISIBLE) or hidden behind its image header (GONE). */
public class ActionBarChangeEvent extends Event {

    private final int visibility;

    /**
     * Pass View.VISIBLE or View.GONE; any other value is stored unchanged.
     */
    public ActionBarChangeEvent(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }
}

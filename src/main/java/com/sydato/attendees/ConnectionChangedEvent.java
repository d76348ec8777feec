package com.sydato.attendees;

import com.sydato.models.Attendee;
import com.sydato.util.eventbus.Event;

/** The signed-in user's connection with this attendee changed (invited, accepted, declined, removed). */
public class ConnectionChangedEvent extends Event {

    /**
     * Carries the status and ids that were set on the attendee before posting.
     */
    private final Attendee user;

    public ConnectionChangedEvent(Attendee user) {
        this.user = user;
    }

    public Attendee getUser() {
        return user;
    }
}

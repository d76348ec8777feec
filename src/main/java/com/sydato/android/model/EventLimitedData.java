package com.sydato.android.model;

import com.sydato.android.app.activity.guide.details.session.RegistrationApi;

import org.joda.time.DateTime;

/** A session's registration as its row shows it: whether it takes registrations, and its room as the back end last gave it. */
public class EventLimitedData {

    public final boolean registrationRequired;
    /** when registration opens; null when it is open */
    public DateTime eventRegistrationTime;
    /** whether a full session takes a waitlist */
    public final boolean waitList;
    /** whether the user may register now */
    public final boolean canRegister;
    private final RegistrationApi.Registration registration;

    public EventLimitedData(boolean registrationRequired, RegistrationApi.Registration registration) {
        this.registrationRequired = registrationRequired;
        this.registration = registration;
        // With no registration record, the session counts as taking a waitlist.
        this.waitList = registration == null || registration.waitlist;
        // A full session can still be joined when it takes a waitlist.
        this.canRegister = !isEventFull() || waitList;
    }

    public boolean isEventFull() {
        // A maxCapacity of 0 or less means no limit, and no registration record is never full.
        // Example: maxCapacity 20 with 20 registered is full.
        return registration != null && registration.maxCapacity > 0 && registration.registered >= registration.maxCapacity;
    }
}

package com.sydato.attendees

import com.sydato.util.eventbus.Event

/** The attendee list finished loading. */
class AttendeesLoadedEvent : Event()

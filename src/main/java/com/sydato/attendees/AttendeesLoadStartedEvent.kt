package com.sydato.attendees

import com.sydato.util.eventbus.Event

/** The attendee list started loading. */
class AttendeesLoadStartedEvent : Event()

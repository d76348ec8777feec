package com.sydato.attendees.event

import com.sydato.util.eventbus.Event

/** The signed-in user's attendee data (their badge) for the open guide changed. */
class AttendeeDataUpdatedEvent : Event()

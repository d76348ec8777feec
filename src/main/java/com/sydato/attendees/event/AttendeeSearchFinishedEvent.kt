package com.sydato.attendees.event

import com.sydato.util.eventbus.Event

/** The attendee search closed. */
class AttendeeSearchFinishedEvent : Event()

package com.sydato.attendees.util

import com.sydato.util.eventbus.Event

/** The signed-in user and an attendee became connected. */
class AttendeeConnectionCreatedEvent : Event()

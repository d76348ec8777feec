package com.sydato.attendees.event

import com.sydato.util.eventbus.Event

/** The user tapped the banner at the top of the attendee list. */
class AttendeeAlertBannerClicked : Event()

package com.sydato.attendees.event

import com.sydato.util.eventbus.Event

/** The user asked to find people to connect with: the list shows its first tab. */
class AddConnectionsEvent : Event()

package com.sydato.attendees.event

import com.sydato.util.eventbus.Event

/** The signed-in user's connection invitations were fetched anew. */
class EventConnectInvitationUpdated : Event()

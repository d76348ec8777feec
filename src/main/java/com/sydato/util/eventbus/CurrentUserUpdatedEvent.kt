package com.sydato.util.eventbus

/** The signed-in user changed: signed in, signed out or edited. */
class CurrentUserUpdatedEvent : Event()

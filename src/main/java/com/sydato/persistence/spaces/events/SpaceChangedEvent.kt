package com.sydato.persistence.spaces.events

import com.sydato.util.eventbus.Event

/** Another space became the current one. */
class SpaceChangedEvent : Event()

package com.sydato.persistence.events

import com.sydato.util.eventbus.Event

/** A saved guide was removed. */
class GuideDeleted(val productIdentifier: String) : Event()

package com.sydato.attendees.event

import com.sydato.util.eventbus.Event

/** A row was added at the top of the attendee list. */
class RecyclerViewItemAdded : Event()

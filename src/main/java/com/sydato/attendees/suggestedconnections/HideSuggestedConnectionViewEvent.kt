package com.sydato.attendees.suggestedconnections

import com.sydato.util.eventbus.Event

/** No suggestion is left to show: the list drops its suggestions row. */
class HideSuggestedConnectionViewEvent : Event()

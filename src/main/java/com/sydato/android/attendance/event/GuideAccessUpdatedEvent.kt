package com.sydato.android.attendance.event

import com.sydato.util.eventbus.Event

/** The guides the user may open changed. */
class GuideAccessUpdatedEvent : Event()

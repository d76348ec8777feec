package com.sydato.android.home.event

import com.sydato.util.eventbus.Event

/** The guide container's title view was set: its screen shows its own title again. */
class ContainerTitleViewSetEvent : Event()

package com.sydato.android.home.search

import com.sydato.util.eventbus.Event

/** Opens or closes the list of spaces. */
class ToggleSpaceListEvent : Event()

package com.sydato.attendees

import com.sydato.util.eventbus.Event

/** Whether the controls that change the signed-in user's visibility in the list may be used. */
class TogglePublicVisibilityEvent(val isEnabled: Boolean) : Event()

package com.sydato.android.attendance.event

import com.sydato.util.eventbus.Event

/** A magic link was used or had expired: its guide's invite screen may ask for another. */
class MagicLinkInvalidEvent(val guideId: Int, val spaceUid: String) : Event()

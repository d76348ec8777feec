package com.sydato.android.app.activity.guide.details.session

import com.sydato.persistence.guide.GuideEvent
import com.sydato.util.eventbus.Event

/** A limited session's registration changed: its row shows it again. */
class CapacityRefreshEvent(val guideEvent: GuideEvent) : Event()

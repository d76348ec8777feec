package com.sydato.android.privacy

import org.greenrobot.eventbus.EventBus

/** The guide's privacy setup was closed. */
class GuideSetupClosedEvent {
    fun post() = EventBus.getDefault().post(this)
}

package com.sydato.util.eventbus

import org.greenrobot.eventbus.EventBus

/** An app event, sent to its subscribers on the default EventBus. */
open class Event {
    /**
     * Reaches only subscribers registered when it is posted.
     */
    fun post() {
        EventBus.getDefault().post(this)
    }

    /** Posts the event and keeps it for subscribers that register later. */
    fun postSticky() {
        EventBus.getDefault().postSticky(this)
    }
}

package com.sydato.android.app.activity.guide.details.session

import com.sydato.util.eventbus.Event

/** The user's My Schedule changed. */
class MyScheduleUpdateEvent : Event()

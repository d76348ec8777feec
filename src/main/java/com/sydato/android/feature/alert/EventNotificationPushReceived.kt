package com.sydato.android.feature.alert

/** An alert came in by push (the notification center's unread count went up): its list loads again. Sticky. */
class EventNotificationPushReceived

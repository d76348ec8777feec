package com.sydato.android.messaging.event;

/** A screen asks the guide's menu drawer to close (sticky). */
public class MenuEvent {
}

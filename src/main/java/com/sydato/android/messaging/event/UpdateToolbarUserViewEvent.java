package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/** The signed-in user changed: toolbars redraw their avatar. */
public class UpdateToolbarUserViewEvent extends Event {
}

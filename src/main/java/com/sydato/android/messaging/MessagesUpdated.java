package com.sydato.android.messaging;

import com.sydato.util.eventbus.Event;

/** A guide's inbox messages were fetched again. */
public class MessagesUpdated extends Event {
}

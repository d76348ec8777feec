package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/** The set of downloaded guides changed. */
public class GuideSetUpdated extends Event {
}

/*
 * Event-bus message asking that this user's suggestion be removed.
 */
package com.sydato.attendees.suggestedconnections

import com.sydato.models.User
import com.sydato.util.eventbus.Event

class RemoveSuggestedConnectionEvent(val user: User): Event()

package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

class OurImageMessage
/**
 * Default constructor
 *
 * @param message the Twilio message that backs this
 */
(message: Message) : ImageMessage(message) {
    // Fixed true; MessageFactory builds this only for messages authored by us.
    override val isOurs: Boolean
        get() = true
}

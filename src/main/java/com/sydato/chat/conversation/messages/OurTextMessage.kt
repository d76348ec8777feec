package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

class OurTextMessage
/**
 * Default constructor
 *
 * @param message the Twilio message backing this
 */
(message: Message) : TextMessage(message) {
    // Fixed true; MessageFactory builds this only for messages authored by us.
    override val isOurs: Boolean
        get() = true
}

package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * A text conversation item which contains a message from a different author
 */
class TheirTextMessage
/**
 * Default constructor
 *
 * @param message the Twilio message backing this instance
 */
(message: Message) : TextMessage(message) {
    // Fixed false; MessageFactory builds this for any author other than us.
    override val isOurs: Boolean
        get() = false
}

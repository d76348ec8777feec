package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * A conversation item that contains an image which we received
 */
class TheirImageMessage
/**
 * Default constructor
 *
 * @param message the Twilio message object backing this
 */
(message: Message) : ImageMessage(message) {
    // Fixed false; MessageFactory builds this for any author other than us.
    override val isOurs: Boolean
        get() = false
}

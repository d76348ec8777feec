package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * Handles a conversation item that is a text message
 */
abstract class TextMessage
/**
 * Default constructor
 *
 * @param message the Twilio message backing this
 */
constructor(message: Message) : BaseMessage(message) {

    /**
     * Retrieves the text contained in the conversation item
     *
     * @return the text
     */
    val text: String
        get() = message.messageBody
}

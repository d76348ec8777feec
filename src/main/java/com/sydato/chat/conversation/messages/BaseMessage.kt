package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * Provides the base conversation item backed by a Twilio message
 */
abstract class BaseMessage
/**
 * Default constructor
 *
 * @param message the Twilio message
 */
constructor(
        /**
         * The Twilio message backing the conversation item
         */
        protected val message: Message) : BaseConversationItem() {

    /**
     * Retrieves the message index of the Twilio message
     *
     * @return The message index of the Twilio message
     */
    val messageIndex: Long
        get() = message.messageIndex

    /**
     * Retrieves the Twilio message backing the conversation item
     *
     * @return the Twilio message
     */
    val twilioMessage: Message
        get() = message

}

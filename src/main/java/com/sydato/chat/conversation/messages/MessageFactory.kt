/*
 * Turns each Twilio message into one of four conversation items: media picks image over text, and
 * an author equal to the identity given at construction picks ours over theirs.
 */
package com.sydato.chat.conversation.messages

import com.twilio.chat.Message

/**
 * Produces a message, given a Twilio Message
 */
class MessageFactory
/**
 * Default constructor
 *
 * @param ourIdentity our identity
 */
(private val ourIdentity: String) {

    // Exact, case-sensitive string match, so any other author yields a Their* item.
    private fun isUs(message: Message): Boolean = message.author == ourIdentity

    fun createMessage(message: Message): BaseMessage {
        if (message.hasMedia()) {
            return if (isUs(message)) {
                OurImageMessage(message)
            } else {
                TheirImageMessage(message)
            }
        } else {
            return if (isUs(message)) {
                OurTextMessage(message)
            } else {
                TheirTextMessage(message)
            }
        }
    }

}

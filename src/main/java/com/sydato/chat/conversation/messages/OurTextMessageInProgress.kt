package com.sydato.chat.conversation.messages

import com.sydato.chat.util.TextMessageInProgress

/**
 * A Conversation Item which displays a pending text message fired off by us
 */
class OurTextMessageInProgress
/**
 * Default constructor
 *
 * @param textMessageInProgress the text message in progress backing this
 */
(
        /**
         * The backing textMessageInProgress
         */
        private val textMessageInProgress: TextMessageInProgress) : BaseConversationItem() {

    /**
     * Retrieves the sid of the pending text message item that is posted
     *
     * @return the sid
     */
    val sid: String?
        get() = textMessageInProgress.sid

    /**
     * Retrieves the text of the text message we are trying to send
     *
     * @return the text
     */
    val text: String
        get() = textMessageInProgress.text

    /**
     * Adds a Listener to be notified when the textMessageInProgress has finished posting
     *
     * @param listener the listener
     */
    fun addListener(listener: TextMessageInProgress.Listener) {
        textMessageInProgress.addListener(listener)
    }

    /**
     * Removes a listener from being called back
     *
     * @param listener the listener to remove
     */
    fun removeListener(listener: TextMessageInProgress.Listener) {
        textMessageInProgress.removeListener(listener)
    }

    /**
     * Attempts to repost a failed text message
     */
    fun retry() {
        textMessageInProgress.retry()
    }

    // Fixed true, since this item only wraps text we are posting.
    override val isOurs: Boolean
        get() = true
}

package com.sydato.chat.conversation.messages

/** A row of a conversation: a message, or one of ours still being sent. */
abstract class BaseConversationItem {
    /**
     * True when the signed-in user wrote the row. A row still being sent always counts as ours.
     */
    abstract val isOurs: Boolean
}

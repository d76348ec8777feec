/*
 * Turns chat-service messages into conversation items through MessageFactory and keeps them in
 * this adapter's list, with one view delegate per item class. Pending text and image sends are
 * appended as in-progress items. replaceMessage later swaps such an item for the confirmed
 * message, placing it by messageIndex. For messages from the other side, the delegates show the
 * avatar only on the last item of a run of their messages. addMessage therefore rebinds the
 * previous item when another of theirs arrives.
 */
package com.sydato.chat.conversation

import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.chat.R
import com.sydato.chat.conversation.messages.BaseConversationItem
import com.sydato.chat.conversation.messages.BaseMessage
import com.sydato.chat.conversation.messages.MessageFactory
import com.sydato.chat.conversation.messages.OurImageMessage
import com.sydato.chat.conversation.messages.OurImageMessageInProgress
import com.sydato.chat.conversation.messages.OurTextMessage
import com.sydato.chat.conversation.messages.OurTextMessageInProgress
import com.sydato.chat.conversation.messages.TheirImageMessage
import com.sydato.chat.conversation.messages.TheirTextMessage
import com.sydato.chat.conversation.view.messages.OurImageMessageInProgressView
import com.sydato.chat.conversation.view.messages.OurImageMessageView
import com.sydato.chat.conversation.view.messages.OurTextMessageInProgressView
import com.sydato.chat.conversation.view.messages.OurTextMessageView
import com.sydato.chat.conversation.view.messages.TheirImageMessageView
import com.sydato.chat.conversation.view.messages.TheirTextMessageView
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.chat.util.TextMessageInProgress
import com.twilio.chat.Message

class ConversationAdapter(val currentUserIdentity: String)
    : DelegateAdapter<BaseConversationItem>(), BindableAdapter.DiffDelegate<Message> {

    /**
     * Built with the same identity that isOurs compares authors against.
     */
    private val messageFactory = MessageFactory(currentUserIdentity)

    init {
        registerDelegate(Delegate(OurTextMessage::class.java, OurTextMessageView::class.java, R.layout.view_our_text_message))
        registerDelegate(object : Delegate<TheirTextMessage, TheirTextMessageView>(TheirTextMessage::class.java, TheirTextMessageView::class.java, R.layout.view_their_text_message) {
            override fun onBindViewHolder(holder: BindableViewHolder<TheirTextMessage, TheirTextMessageView>, data: TheirTextMessage, position: Int, size: Int) {
                super.onBindViewHolder(holder, data, position, size)
                // The avatar shows only when no later item exists or the next item is ours. With
                // size 5, position 4 shows it. Position 2 followed by their message at 3 hides it.
                if (position == size - 1 || getItemAt(position + 1).isOurs) {
                    holder.itemView.setAvatarVisible(true)
                } else {
                    holder.itemView.setAvatarVisible(false)

                }
            }
        })
        registerDelegate(Delegate(OurImageMessage::class.java, OurImageMessageView::class.java, R.layout.view_our_image_message))
        registerDelegate(object : Delegate<TheirImageMessage, TheirImageMessageView>(TheirImageMessage::class.java, TheirImageMessageView::class.java, R.layout.view_their_image_message) {
            override fun onBindViewHolder(holder: BindableViewHolder<TheirImageMessage, TheirImageMessageView>, data: TheirImageMessage, position: Int, size: Int) {
                super.onBindViewHolder(holder, data, position, size)
                // Same avatar rule as for their text messages; the next item's isOurs is checked
                // whatever its concrete type.
                if (position == size - 1 || getItemAt(position + 1).isOurs) {
                    holder.itemView.setAvatarVisible(true)
                } else {
                    holder.itemView.setAvatarVisible(false)

                }
            }
        })

        registerDelegate(Delegate(OurImageMessageInProgress::class.java, OurImageMessageInProgressView::class.java, R.layout.view_our_image_message_in_progress))
        registerDelegate(Delegate(OurTextMessageInProgress::class.java, OurTextMessageInProgressView::class.java, R.layout.view_our_text_message_in_progress))
    }

    /**
     * Scans from the end and returns the slot just after the last BaseMessage whose messageIndex
     * is lower than the target's. Items that are not BaseMessage are skipped. With indices [3, 5,
     * 7] and target 6, position 2 (7) fails, position 1 (5) matches, and the result is 2. An empty
     * list, or no lower index, gives 0.
     */
    private fun findCorrectIndexForMessage(msg: Message): Int {
        val targetMessageIndex = msg.messageIndex
        if (itemCount == 0) {
            return 0
        } else {
            for (i in itemCount - 1 downTo 0) {
                val itemPosition = getItemAt(i)
                if (itemPosition is BaseMessage) {
                    if (itemPosition.messageIndex < targetMessageIndex) {
                        return i + 1
                    }
                }
            }
            return 0
        }
    }

    /**
     * Searches from the end for an in-progress text or image item with this sid. Returns -1 when
     * none matches.
     */
    private fun findIndexOfMessageInProgress(sid: String): Int {
        var i = itemCount - 1
        while (i >= 0) {
            val item = getItemAt(i)
            if (item is OurImageMessageInProgress) {
                if (sid == item.sid) {
                    return i
                }
            } else if (item is OurTextMessageInProgress) {
                if (sid == item.sid) {
                    return i
                }
            }
            i--
        }
        return -1
    }

    fun addMessage(message: Message) {
        addItem(messageFactory.createMessage(message))
        // Their new message makes the previous item of theirs no longer the last of its run. That
        // item is rebound so its delegate hides its avatar. The itemCount guard ensures a previous
        // item exists.
        if (!message.isOurs() && itemCount >= 2) {
            val itemAt = getItemAt(itemCount - 2)
            if (itemAt is BaseMessage && !itemAt.isOurs) {
                notifyItemChanged(itemCount - 2)
            }
        }
    }

    fun addMessageInProgress(messageInProgress: TextMessageInProgress) {
        val progressMessage = OurTextMessageInProgress(messageInProgress)
        addItem(progressMessage)
    }

    /**
     * Add a list of messages in the order they are in the list
     */
    fun addMessages(items: List<Message>) {
        val messageList = items.map { messageFactory.createMessage(it) }
        addItems(messageList)
    }

    fun addUploadInProgress(uploadInProgress: PhotoUploadInProgress) {
        val progressMessage = OurImageMessageInProgress(uploadInProgress)
        addItem(progressMessage)
    }

    fun hasMessageInProgressWithSid(sid: String): Boolean {
        return findIndexOfMessageInProgress(sid) > -1
    }

    fun Message.isOurs(): Boolean {
        return author == currentUserIdentity
    }

    /**
     * Both indices are computed while the in-progress item is still in the list. If they match,
     * the item is replaced in place.
     */
    fun replaceMessage(item: Message) {
        val sid = item.sid
        val inProgressIndex = findIndexOfMessageInProgress(sid)
        val correctIndex = findCorrectIndexForMessage(item)
        if (inProgressIndex == correctIndex) {
            replaceItemAt(inProgressIndex, messageFactory.createMessage(item))
        } else {
            // Removing an earlier item shifts later positions down by one, so the target is
            // reduced. With the in-progress item at 2 and correct index 5, the new item goes in at
            // 4. With the in-progress item at 5 and correct index 2, it goes in at 2.
            removeItemAt(inProgressIndex)
            addItem(if (inProgressIndex < correctIndex) correctIndex - 1 else correctIndex, messageFactory.createMessage(item))
        }
    }

    /**
     * Items count as the same message when their sids match, and as unchanged when the Message
     * objects are equal.
     */
    override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
        return oldItem.sid == newItem.sid
    }

    /**
     * Add a list of messages in the order they are in the list
     */
    fun addMessages(index: Int, items: List<Message>) {
        // Unlike the overload above, the converted messages are inserted starting at the given
        // position rather than added through addItems without one.
        val messageList = items.map { messageFactory.createMessage(it) }
        addItems(index, messageList )
    }
}

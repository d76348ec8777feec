/*
 * Gives the nine ChannelListener callbacks it overrides empty bodies. A subclass then overrides
 * only the events it wants, such as onMessageAdded or onTypingStarted, and the other events are
 * silently ignored.
 */
package com.sydato.chat.conversationlist

import com.twilio.chat.Channel
import com.twilio.chat.ChannelListener
import com.twilio.chat.Member
import com.twilio.chat.Message

/** A channel listener that hears nothing; subclasses pick what they hear. */
abstract class EmptyChannelListener : ChannelListener {
    override fun onMessageAdded(message: Message) {}
    override fun onMessageUpdated(message: Message, updateReason: Message.UpdateReason) {}
    override fun onMessageDeleted(message: Message) {}
    override fun onMemberAdded(member: Member) {}
    override fun onMemberUpdated(member: Member, updateReason: Member.UpdateReason) {}
    override fun onMemberDeleted(member: Member) {}
    override fun onTypingStarted(channel: Channel, member: Member) {}
    override fun onTypingEnded(channel: Channel, member: Member) {}
    override fun onSynchronizationChanged(channel: Channel) {}
}

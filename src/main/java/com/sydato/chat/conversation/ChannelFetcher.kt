/*
 * Adapts a channel fetch callback into a listener with a single method.
 */
package com.sydato.chat.conversation

import com.twilio.chat.CallbackListener
import com.twilio.chat.Channel

/**
 * Forwards a successfully fetched channel to the listener.
 */
class ChannelFetcher(private val listener: ChannelFetcher.Listener) : CallbackListener<Channel>() {
    override fun onSuccess(channel: Channel) {
        listener.onChannelFetched(channel)
    }

    /**
     * This class calls implementers only from onSuccess, with the fetched channel.
     */
    interface Listener {
        fun onChannelFetched(channel: Channel)
    }
}

/*
 * No-op ChatManager.AuthListener that ignores both the auth success and the auth failure
 * callbacks.
 */
package com.sydato.chat.util

import com.sydato.chat.chatmanager.ChatManager
import com.twilio.chat.ChatClient

class EmptyAuthListener : ChatManager.AuthListener {

    override fun onAuthSuccessful(chatClient: ChatClient) { }

    override fun onAuthFailed() { }

}

/*
 * Receives the outcome of a login token request: a token is saved and passed to chat client setup,
 * while an error or a missing token notifies listeners.
 */
package com.sydato.chat.chatmanager

import android.content.Context

class ChatManagerLoginClosure internal constructor(
    private val context: Context,
    private val authListener: ChatManager.AuthListener?
) : ChatManager.TokenListener {

    override fun onError() {
        authListener?.onAuthFailed()
        ChatManager.notifyErrorListeners()
        ChatManager.loggingIn = false
    }

    override fun onNoToken() {
        ChatManager.notifyNotInitializedListeners()
        ChatManager.loggingIn = false
    }

    override fun onToken(token: String) {
        // The token is saved before client setup starts, so it is already cached if that setup
        // fails.
        ChatManager.persister.saveToken(token)
        ChatManager.initChatClient(context, token, authListener)
    }
}

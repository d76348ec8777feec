/*
 * Applies a refreshed token to the running chat client, and shuts the client down when no token
 * comes back.
 */
package com.sydato.chat.chatmanager

import timber.log.Timber

class ChatManagerRefreshTokenClosure internal constructor() : ChatManager.TokenListener {
    override fun onToken(token: String) {
        Timber.d("Updated token received")
        // With no current client, the new token is neither saved nor applied.
        ChatManager.chatClient?.let {
            ChatManager.persister.saveToken(token)
            it.updateToken(token, null)
            Timber.d("Token updated!")
        }
    }

    override fun onNoToken() {
        // something has gone wrong...
        Timber.d("No token received, shutting down client...")
        ChatManager.chatClient?.shutdown()
    }

    override fun onError() {
        Timber.d("Error updating token.")
    }
}

package com.sydato.chat.chatmanager

import l.a.a

class ChatManagerRefreshTokenClosure internal constructor() : ChatManager.TokenListener {
    override fun onToken(token: String) {
        a.a("Updated token received")
        ChatManager.chatClient?.let {
            ChatManager.persister.saveToken(token)
            it.updateToken(token, null)
            a.a("Token updated!")
        }
    }

    override fun onNoToken() {
        // something has gone wrong...
        a.a("No token received, shutting down client...")
        ChatManager.chatClient?.shutdown()
    }

    override fun onError() {
        a.a("Error updating token.")
    }
}

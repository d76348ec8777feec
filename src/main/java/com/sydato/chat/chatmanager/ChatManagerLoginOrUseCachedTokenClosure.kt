package com.sydato.chat.chatmanager

import android.content.Context

import com.twilio.chat.ChatClient

import timber.log.Timber

/**
 * If authentication with a cached token fails, the cached token is cleared and a login is
 * attempted to get a new token.
 */
class ChatManagerLoginOrUseCachedTokenClosure internal constructor(private val context: Context) : ChatManager.AuthListener {

    override fun onAuthFailed() {
        Timber.d("Cached token auth failed, attempting to log in")
        // The cached token was rejected, so it is removed before logging in for a new one.
        ChatManager.persister.clearToken()
        ChatManager.login(context, null)
    }

    override fun onAuthSuccessful(chatClient: ChatClient) {
        Timber.d("Successfully authed with cached token")
    }

}

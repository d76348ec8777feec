package com.sydato.chat.chatmanager

/** Keeps the chat access token between runs. */
interface ChatManagerPersister {
    fun saveToken(token: String)
    /**
     * Returns a non-null String, so use hasToken to tell whether one was saved.
     */
    fun getToken(): String
    fun clearToken()
    fun hasToken(): Boolean
}

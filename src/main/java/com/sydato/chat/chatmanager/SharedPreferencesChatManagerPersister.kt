/*
 * Stores the chat token as a single string in private shared preferences, with operations to save,
 * read, remove and check for it.
 */
package com.sydato.chat.chatmanager

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class SharedPreferencesChatManagerPersister(context: Context) : ChatManagerPersister {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("CHAT_MANAGER", Context.MODE_PRIVATE)
    private val tokenKey = "token"

    override fun saveToken(token: String) {
        sharedPreferences.edit {
            putString(tokenKey, token)
        }
    }

    /**
     * Returns an empty string when no token is stored, so use hasToken to tell a missing token
     * from a saved one.
     */
    override fun getToken(): String = sharedPreferences.getString(tokenKey, "")!!

    override fun clearToken() {
        sharedPreferences.edit {
            remove(tokenKey)
        }
    }

    override fun hasToken(): Boolean {
        return sharedPreferences.contains(tokenKey)
    }
}

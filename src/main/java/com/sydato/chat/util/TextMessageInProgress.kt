/*
 * Tracks sending one text message as a Twilio StatusListener, remembering a failure and forwarding
 * onError to registered Listener objects. A listener added after a failure is told at once.
 * Success is not forwarded to listeners, and sid and retryListener are set by callers.
 */
package com.sydato.chat.util

import com.twilio.chat.ErrorInfo
import com.twilio.chat.StatusListener

class TextMessageInProgress(val text: String) : StatusListener() {

    private val listeners = mutableListOf<Listener>()

    private var error = false

    var sid: String? = null
    var retryListener: (() -> Unit)? = null

    fun addListener(listener: Listener) {
        listeners.add(listener)
        if (error) {
            listener.onError()
        }
    }

    override fun onError(info: ErrorInfo?) {
        error = true
        for (listener in listeners) {
            listener.onError()
        }
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun retry() {
        retryListener?.invoke()
    }

    override fun onSuccess() { }

    interface Listener {

        fun onError()

    }

}

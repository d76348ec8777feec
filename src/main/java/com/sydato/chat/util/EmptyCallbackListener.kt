package com.sydato.chat.util

import com.twilio.chat.CallbackListener

/** A callback whose result nobody needs. */
class EmptyCallbackListener<T> : CallbackListener<T>() {
    /**
     * Only success is overridden, and its result is dropped.
     */
    override fun onSuccess(result: T) {}
}

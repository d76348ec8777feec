/*
 * Forwards HandlerWrapper posting, delayed posting and callback removal unchanged to one Android
 * Handler.
 */
package com.sydato.common.presenter_utils

import android.os.Handler

class AndroidHandler : HandlerWrapper {

    /**
     * Handler() binds to the Looper of the thread that constructs this object, so posted runnables
     * run on that thread.
     */
    private val handler = Handler()

    override fun post(function: Runnable) {
        handler.post(function)
    }

    override fun postDelayed(function: Runnable, delayMillis: Long) {
        handler.postDelayed(function, delayMillis)
    }

    override fun removeCallbacks(function: Runnable) {
        handler.removeCallbacks(function)
    }
}

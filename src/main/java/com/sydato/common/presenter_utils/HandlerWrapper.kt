/*
 * Schedules Runnables now or after delayMillis, and withdraws ones not yet run.
 */
package com.sydato.common.presenter_utils

interface HandlerWrapper {
    fun post(function: Runnable)
    fun postDelayed(function: Runnable, delayMillis: Long)
    fun removeCallbacks(function: Runnable)
}

/*
 * Registers a one-time observer for activity results and acts only on the result that carries this
 * picker's request code.
 */
package com.sydato.chat.conversation

import android.app.Activity.RESULT_OK
import android.content.Intent

import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity

class ChatImagePicker(private val observableActivity: ObservableActivity) {
    private val requestCode = 715
    private val observer = object : ActivityDelegate.Observer() {
        override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent): Boolean {
            var handled = false
            // Results with other request codes are reported as unhandled, and the observer stays
            // registered.
            if (requestCode == this@ChatImagePicker.requestCode) {
                // Unregistering on the first matching result means each pick call serves one
                // result, including a cancelled one.
                observableActivity.activityObservable.unregister(this)
                if (resultCode == RESULT_OK) {
                    intent.onIntent()
                }
                handled = true
            }

            return handled
        }
    }

    fun pick() {
        observableActivity.activityObservable.register(observer)
    }

    private fun Intent.onIntent() {
        // Not implemented.
    }
}

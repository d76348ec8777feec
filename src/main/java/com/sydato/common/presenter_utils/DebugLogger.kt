/*
 * Provides a Logger implementation whose debug call takes a tag and a message.
 */
package com.sydato.common.presenter_utils

class DebugLogger : Logger {
    override fun debug(tag: String, message: String) {
    }
}

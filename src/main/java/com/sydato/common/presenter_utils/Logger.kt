/*
 * Takes debug messages, each under a tag, for its implementation to log.
 */
package com.sydato.common.presenter_utils

interface Logger {
    fun debug(tag: String, message: String)
}

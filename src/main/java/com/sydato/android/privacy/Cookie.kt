/*
 * Pairs a cookie's value with the URL it belongs to.
 */
package com.sydato.android.privacy

open class Cookie(val url: String, val value: String)

/*
 * Holds a title, content text and icon string as read-only values.
 */
package com.sydato.android.model

class QuickInfoItem(val title: String, val content: String, val icon: String)

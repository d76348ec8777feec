/*
 * Reads a long extra by passing the intent's extras bundle to Util1.getLong.
 */
package com.sydato.android.app.activity.guide

import android.content.Intent
import com.sydato.util.Util1

object Util {

    @JvmStatic
    fun getLong(intent: Intent, key: String): Long = Util1.getLong(key, intent.extras)
}

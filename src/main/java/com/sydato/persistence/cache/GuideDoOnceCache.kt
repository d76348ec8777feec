/*
 * Records one-time flags for each guide, storing each flag's key as its own value. hasDone turns
 * true once setHasDoneOnce has written that key and stays true until the key is deleted.
 */
package com.sydato.persistence.cache

import android.content.Context

class GuideDoOnceCache(context: Context, guideProductIdentifier: String)
    : GuideSpecificCache<String>(context, DB_NAME, guideProductIdentifier) {

    override fun generateKey(key: String) = key

    fun hasDone(key: String) = read(key) != null

    fun setHasDoneOnce(key: String) {
        write(key)
    }

    companion object {
        private const val DB_NAME = "do_once"
        const val TIMEZONE_AWARENESS_KEY = "timezone_awareness_key"
        const val MENU_TIP_KEY = "menu_tip_key"
    }
}

package com.sydato.util

import com.sydato.crashlogger.CrashLogger

object CrashlyticsUtil {

    /** Names the item (its id and type) that the next crash report is about. */
    @JvmStatic
    fun setKeyObjectIdAndType(id: Long?, type: Int) {
        CrashLogger.setLong("object_id", id ?: -1L)
        CrashLogger.setInt("object_type", type)
    }
}

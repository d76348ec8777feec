package com.sydato.util

import com.sydato.crashlogger.CrashLogger

object CrashlyticsUtil {

    /** Names the build (its commit) that crash reports come from. */
    @JvmStatic
    fun setKeyCommitHash(hash: String) {
        CrashLogger.setString("commit_hash", hash)
    }

    /** Names the item (its id and type) that the next crash report is about. */
    @JvmStatic
    fun setKeyObjectIdAndType(id: Long?, type: Int) {
        // A missing id is written as -1, so the key is always replaced and never keeps the
        // previous item's id.
        CrashLogger.setLong("object_id", id ?: -1L)
        CrashLogger.setInt("object_type", type)
    }
}

/*
 * Puts each subclass's Paper book in the app data cache directory. The path helper lives in the
 * companion so that the superclass constructor call can use it.
 */
package com.sydato.persistence.cache

import android.content.Context

import com.sydato.util.FileUtil

abstract class GeneralCache<T>(
        context: Context,
        dbName: String) : PaperCache<T>(context, dbName, getCacheLocationPath(context)) {

    companion object {

        private const val CACHE_DIRECTORY = "cache"

        private fun getCacheLocationPath(context: Context): String =
                FileUtil.getAppDataPath(context, CACHE_DIRECTORY)
    }
}

/*
 * Keeps a cache's whole contents as one insertion-ordered map stored under a single key of a Paper
 * book, with the entry count and a separate metadata object stored beside it. Each write or delete
 * reads the full map, changes it, and writes it back together with its size, so the stored count
 * follows the map. Subclasses decide identity through generateKey, and two objects with the same
 * key replace each other. Metadata, such as the last update check time, survives deleteAll only
 * when keepMetadata is true.
 */
package com.sydato.persistence.cache

import android.content.Context

import io.paperdb.Book
import io.paperdb.Paper

import java.util.ArrayList
import java.util.LinkedHashMap

abstract class PaperCache<T> protected constructor(
        protected var context: Context,
        dbName: String,
        cacheLocationPath: String) {

    companion object {

        /**
         * Paper.init must run before any book is used, so call this before constructing a cache.
         */
        @JvmStatic
        fun initPaper(context: Context) = Paper.init(context)

        private const val DATA_KEY = "__DATA__"

        private const val SIZE_KEY = "__SIZE__"

        protected const val LAST_UPDATE_CHECK_KEY = "last_update_check_ms"

        private const val METADATA_KEY = "__METADATA__"
    }

    private val db: Book = Paper.bookOn(cacheLocationPath, dbName)

    /**
     * Uses the size stored by writeDataMap rather than the map itself; a book that was never
     * written gives 0.
     */
    fun count() = db.read<Int>(SIZE_KEY) ?: 0

    fun delete(obj: T) = delete(generateKey(obj))

    /**
     * A missing key still rewrites the unchanged map.
     */
    fun delete(key: String): Boolean {
        val dataMap = dataMap
        dataMap.remove(key)
        return writeDataMap(dataMap)
    }

    /**
     * Remove a list of items from the cache.
     *
     * @param list list to be deleted
     * @return true once the remaining data has been written
     */
    private fun deleteList(list: List<T>): Boolean {
        val dataMap = dataMap
        for (obj in list) {
            dataMap.remove(generateKey(obj))
        }
        return writeDataMap(dataMap)
    }

    fun delete(list: List<T>) = deleteList(list)

    fun deleteAll() = deleteAll(false)

    open fun deleteAll(keepMetadata: Boolean): Boolean {
        if (keepMetadata) {
            // Metadata is read before destroy wipes the book, then written back into the emptied
            // book.
            val metadata = if (db.contains(METADATA_KEY)) db.read<CacheMetadata>(METADATA_KEY) else null
            db.destroy()
            if (metadata != null) {
                db.write(METADATA_KEY, metadata)
            }
        } else {
            db.destroy()
        }
        return true
    }

    private fun destroy() = db.destroy()

    val lastTimeChecked: Long
        get() {
            val lastUpdateCheckMs = readMetadata(LAST_UPDATE_CHECK_KEY)
            // Anything other than a stored Long, including no value at all, reads as 0.
            return if (lastUpdateCheckMs is Long) lastUpdateCheckMs else 0
        }

    private val dataMap: LinkedHashMap<String, T>
        get() {
            // The map is read afresh on every access, so callers must keep the returned map and
            // write it back for their changes to persist.
            val dataMap = db.read<LinkedHashMap<String, T>>(DATA_KEY)
            return dataMap ?: LinkedHashMap()
        }

    protected abstract fun generateKey(obj: T): String

    fun read(key: String) = dataMap[key]

    fun readAll(): List<T> = ArrayList(dataMap.values)

    fun readMetadata(key: String?): Any? {
        var value: Any? = null
        if (key == null) {
            return null
        }

        if (db.contains(METADATA_KEY)) {
            val metadata = db.read<CacheMetadata>(METADATA_KEY)
            if (metadata != null) {
                value = metadata[key]
            }
        }
        return value
    }

    fun updateLastTimeChecked() = updateLastTimeChecked(System.currentTimeMillis())

    fun updateLastTimeChecked(timeStamp: Long) {
        writeMetadata(LAST_UPDATE_CHECK_KEY, timeStamp)
    }

    private fun writeDataMap(dataMap: LinkedHashMap<String, T>): Boolean {
        db.write(DATA_KEY, dataMap)
        db.write(SIZE_KEY, dataMap.size)
        return true
    }

    private fun writeList(list: List<T>): Boolean {
        val dataMap = dataMap
        for (t in list) {
            dataMap[generateKey(t)] = t
        }
        return writeDataMap(dataMap)
    }

    fun write(obj: T): Boolean {
        val dataMap = dataMap
        dataMap[generateKey(obj)] = obj
        return writeDataMap(dataMap)
    }

    fun write(list: List<T>) = writeList(list)

    fun writeMetadata(key: String?, value: Any?): Boolean {

        // A null key or value stores nothing and returns false.
        if (key == null || value == null) {
            return false
        }

        val metadata: CacheMetadata?

        if (!db.contains(METADATA_KEY)) {
            metadata = CacheMetadata()
            db.write(METADATA_KEY, metadata)
        } else {
            metadata = db.read<CacheMetadata>(METADATA_KEY)
        }

        metadata?.add(key, value)

        db.write(METADATA_KEY, metadata!!)

        return true
    }
}

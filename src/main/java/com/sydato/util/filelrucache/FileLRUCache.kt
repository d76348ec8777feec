package com.sydato.util.filelrucache

import java.io.File

/** Files kept by key, the least recently used dropped once they outgrow the cache's size. */
interface FileLRUCache {
    fun hasFile(key: String): Boolean
    /**
     * Null when no file is kept under the key.
     */
    fun getFile(key: String): File?
    fun putFile(key: String, file: File)
}

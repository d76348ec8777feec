package com.sydato.util.filelrucache

import android.content.Context

import java.io.File

/** A [FileLRUCache] in a folder of the app's cache, at most [maxBytes] large. */
class AndroidFileLRUCache(context: Context, name: String, private val maxBytes: Long) : FileLRUCache {

    private val folder = File(context.cacheDir, name).apply { mkdirs() }

    private fun fileOf(key: String) = File(folder, key)

    @Synchronized
    override fun hasFile(key: String) = fileOf(key).exists()

    @Synchronized
    override fun getFile(key: String): File? = fileOf(key).takeIf { it.exists() }?.apply { setLastModified(System.currentTimeMillis()) }

    /** Keeps a copy of the file under the key. */
    @Synchronized
    override fun putFile(key: String, file: File) {
        file.copyTo(fileOf(key), overwrite = true)
        // Newest first: with maxBytes 100 and files of 60, 50 and 30 bytes, totals run 60, 110,
        // 140, so the 50 and 30 are deleted.
        val files = folder.listFiles()!!.sortedByDescending { it.lastModified() }
        var total = 0L
        for (cached in files) {
            total += cached.length()
            if (total > maxBytes) cached.delete()
        }
    }
}

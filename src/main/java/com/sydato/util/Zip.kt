/*
 * Extracts a zip archive next to itself, entry by entry, refusing any entry that would land
 * outside that folder.
 */
package com.sydato.util

import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

object Zip {

    /** Extracts a zip file into the folder it is in, over files of the same names. */
    @JvmStatic
    @Throws(IOException::class)
    fun unzip(zipPath: String) {
        val zipFile = File(zipPath)
        val target = zipFile.parentFile!!.canonicalFile
        ZipInputStream(zipFile.inputStream().buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(target, entry.name).canonicalFile
                // The added separator stops a sibling folder like /data2 passing for /data; an
                // entry named ../x resolves above the folder and throws, leaving any earlier
                // entries written.
                if (!out.path.startsWith(target.path + File.separator)) {
                    throw IOException("Zip entry outside its folder: ${entry.name}")
                }
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    // copyTo reads only the current entry's bytes.
                    out.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}

package com.sydato.util

import android.content.Context
import android.net.Uri

import java.io.File
import java.io.IOException

/**
 * Temp files get unique names from File.createTempFile and stay until deleted or until the system
 * clears the cache.
 */
object FileUtils {

    /** A new empty file in the app's cache. */
    @JvmStatic
    fun createTempFile(context: Context): File = File.createTempFile("tmp", null, context.cacheDir)

    /** A new empty JPEG file in the app's cache. */
    @JvmStatic
    @Throws(IOException::class)
    fun createTempImage(context: Context): File = File.createTempFile("img", ".jpg", context.cacheDir)

    /** The file's URI for this app's own screens (the authority names the app's file provider, which it has none of). */
    @JvmStatic
    fun getUri(context: Context, authority: String, file: File): Uri = Uri.fromFile(file)

    /** The file a file: URI names, or null for another kind of URI. */
    @JvmStatic
    fun getFile(context: Context, uri: Uri): File? = if (uri.scheme == "file") uri.path?.let { File(it) } else null
}

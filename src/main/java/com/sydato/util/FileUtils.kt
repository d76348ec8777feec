package com.sydato.util

import android.content.Context

import java.io.File

object FileUtils {

    /** A new empty file in the app's cache. */
    @JvmStatic
    fun createTempFile(context: Context): File = File.createTempFile("tmp", null, context.cacheDir)
}

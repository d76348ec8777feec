package com.sydato.util

import android.content.Context
import java.io.File

object FileUtil {

    /** A folder of the app's own data, made when missing. */
    @JvmStatic
    fun getAppDataPath(context: Context, directory: String): String {
        val folder = File(context.filesDir, directory)
        // mkdirs returns false when the folder already exists; the path is returned either way.
        folder.mkdirs()
        return folder.absolutePath
    }
}

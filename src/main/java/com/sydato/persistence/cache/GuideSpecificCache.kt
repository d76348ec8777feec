package com.sydato.persistence.cache

import android.content.Context
import com.sydato.persistence.GuideBundle
import java.io.File

/** A cache that belongs to one downloaded guide: it lives in the guide's bundle and goes with it. */
abstract class GuideSpecificCache<T>(
        context: Context,
        dbName: String,
        guideProductIdentifier: String) : PaperCache<T>(context, dbName, getCacheLocationPath(context, guideProductIdentifier)) {

    companion object {
        private const val CACHE_DIRECTORY = "cache"

        /**
         * The cache path is <bundle root of this product identifier>/cache.
         */
        private fun getCacheLocationPath(context: Context, productIdentifier: String): String =
                File(GuideBundle.getGuideBundleRootDirectory(productIdentifier, context), CACHE_DIRECTORY).absolutePath
    }
}

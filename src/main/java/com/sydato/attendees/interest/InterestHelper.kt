/*
 * Loads the current guide's interests on a background thread and hands the list to a Listener on
 * the main thread. doInBackground calls loadInterests, which first fills interestsList from the
 * cache when the cache was checked within the last minute, then calls the API anyway. A non-null
 * response replaces both the cache contents and interestsList, an IOException falls back to the
 * cached list, and a null body leaves whatever interestsList already held. The cache exists only
 * if GlobalsUtil.GUIDE was set at construction, and every cache step is skipped without it.
 */
package com.sydato.attendees.interest

import android.content.Context
import android.os.AsyncTask

import com.sydato.attendees.NetworkingApi
import com.sydato.crashlogger.CrashLogger
import com.sydato.models.Interest
import com.sydato.persistence.cache.InterestCache
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider

import java.io.IOException
import java.util.concurrent.TimeUnit

class InterestHelper(private val context: Context, private val listener: Listener): AsyncTask<Void, Void, List<Interest>>() {
    private val api: NetworkingApi = RetrofitProvider.newBuilderApi(NetworkingApi::class.java)
    private var interestsList: List<Interest> = emptyList()
    /**
     * Built once at construction, so a guide set later is not picked up by this task.
     */
    private val interestCache: InterestCache? = aCache()
    private val DATA_UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1)
    private val threadName = "InterestHelper"

    private fun aCache(): InterestCache? = GlobalsUtil.GUIDE?.let {
        InterestCache(context, it.guideId.toString())
    }

    private fun cacheInterests(interests: List<Interest>?) {

        if (interests != null && interests.isNotEmpty()) {
            // The new list is written only if clearing succeeded, but the check time is stamped
            // either way, which restarts the one-minute freshness window.
            if (interestCache?.deleteAll(true) == true) {
                interestCache.write(interests)
            }

            interestCache?.updateLastTimeChecked()
        }

    }

    private fun loadInterests() {

        val interestCache = this.interestCache

        if (interestCache != null && shouldLoadFromCache(interestCache.lastTimeChecked)) {
            interestsList = loadInterestsFromCache()
        }

        // The request uses GlobalsUtil.GUIDE_ID, while the cache is keyed by GUIDE.guideId read at
        // construction.
        val interests = try {
            api.getInterests(GlobalsUtil.GUIDE_ID.toString()).execute().body()
        } catch (e: IOException) {
            CrashLogger.log("Failed to fetch interests")
            interestsList = loadInterestsFromCache()
            return
        }

        // Works as a null check on the response body, since execute().body() is the only source of
        // this value.
        if (interests is List<Interest>) {
            cacheInterests(interests)
            interestsList = interests
        } else {
            CrashLogger.log("Null interests")
        }
    }

    private fun loadInterestsFromCache(): List<Interest> {

        if (interestCache != null && interestCache.count() > 0) {
            return interestCache.readAll() ?: emptyList()
        } else {
            return emptyList()
        }
    }

    private fun shouldLoadFromCache(lastTimeCheckedMs: Long): Boolean {
        // Zero means the cache was never checked. Example: checked 30 000 ms ago gives 30 000 < 60
        // 000, so it counts as fresh.
        return lastTimeCheckedMs != 0L && System.currentTimeMillis() - lastTimeCheckedMs < DATA_UPDATE_INTERVAL_MS
    }

    override fun doInBackground(vararg p0: Void?): List<Interest> {
        Thread.currentThread().name = threadName
        loadInterests()
        return interestsList
    }

    override fun onPostExecute(result: List<Interest>?) {
        super.onPostExecute(result)
        result?.let { listener.onInterestDataFetched(it) }
    }
}

/*
 * Updates one downloaded guide. startUpdate fetches the back end's versions and compares them with
 * the guide's summary. When either version is newer, download saves the bundle archive into the
 * guide's root, unpacks it there and deletes it, reporting progress as it goes. The companion's
 * synchronized set lets only one update per product identifier run across all controllers. Each
 * path that ends an update calls finish, which removes the identifier before the handler hears the
 * outcome.
 */
package com.sydato.persistence.guide.updater

import android.content.BroadcastReceiver
import android.content.Context
import com.sydato.persistence.GuideBundle
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.ApiUtils
import com.sydato.rest.Settings
import com.sydato.rxdownloader.DownloadTask
import com.sydato.rxdownloader.RxDownloader
import com.sydato.util.Zip
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.Collections

/**
 * Updates a downloaded guide: when the back end has a newer version, downloads its bundle and unpacks it over
 * the guide's files. What happens is told through the [UpdateHandler].
 */
class UpdateController(
        private val guide: Guide,
        private val spaceUid: String,
        context: Context,
        private val eventAlarmReceiver: Class<out BroadcastReceiver>,
        private val handler: UpdateHandler) {

    interface UpdateControllerListener {
        fun onUpdateStarted(guideId: Long)
        fun onAppUpdateNeeded()
        fun onNoUpdateAvailable(guideId: Long)
        fun onProgress(guideId: Long, current: Int, total: Int)
        fun onFinished(guideId: Long)
        fun onError(guideId: Long)
    }

    /**
     * Keeps the application context because the asynchronous callbacks below can outlive the
     * context the caller passed in.
     */
    private val context: Context = context.applicationContext

    /** Starts the update; false when this guide is updating already. */
    fun startUpdate(updateApi: UpdateApi): Boolean {
        // add returns false when the identifier is already present, so a second start for the same
        // guide is refused and sends nothing to the handler.
        if (!updating.add(guide.productIdentifier)) {
            return false
        }
        updateApi.getVersionInfo(guide.productIdentifier).enqueue(object : Callback<UpdateResponse> {
            override fun onResponse(call: Call<UpdateResponse>, response: Response<UpdateResponse>) {
                val versions = response.body()
                // An unsuccessful HTTP status and a missing body are both reported as errors.
                if (!response.isSuccessful || versions == null) {
                    finish { handler.sendOnError() }
                } else if (versions.bundleVersion <= guide.summary.bundleVersion
                        && versions.guideVersion <= guide.summary.guideVersion) {
                    // There is no update only when neither version is newer. For example, a back
                    // end at bundle 3, guide 7 against a local bundle 3, guide 6 goes to download.
                    finish { handler.sendOnNoUpdateAvailable() }
                } else {
                    // The identifier stays in the updating set until the download completes or
                    // fails.
                    download()
                }
            }

            override fun onFailure(call: Call<UpdateResponse>, t: Throwable) {
                finish { handler.sendOnError() }
            }
        })
        return true
    }

    private fun download() {
        handler.sendOnUpdatedStarted()
        val root = guide.bundle.root
        // The bundle URL is built by hand from the configured API host, the product identifier and
        // the space uid, rather than through UpdateApi.
        val url = Settings.getAPIHost(context) + "/service/v5/guides/" + guide.productIdentifier +
                "/bundle/?space_uid=" + spaceUid
        val task = object : DownloadTask(url, File(root, UPDATE_FILE)) {
            // Sends the secure headers along with the common ones; on a duplicate key, the secure
            // header's value wins.
            override fun getHeaders(): Map<String, String> = ApiUtils.getHeaders() + ApiUtils.getSecureHeaders()

            override fun afterDownload() {
                // Unpacks the downloaded archive, then deletes it so the zip does not remain in
                // the guide's root.
                Zip.unzip(outFile.absolutePath)
                outFile.delete()
            }
        }
        // Progress is a fraction scaled to a total of 100; for example, 0.42 is reported as 42 of
        // 100. Errors and completion both pass through finish.
        RxDownloader.getInstance().download().addTask(task).build().subscribe(
                { progress -> handler.sendOnProgress((progress.progress * 100).toInt(), 100) },
                { finish { handler.sendOnError() } },
                { finish { handler.sendOnFinished() } })
    }

    private fun finish(report: () -> Unit) {
        // Removes the identifier before reporting, so a handler that starts a new update from its
        // report is not refused.
        updating.remove(guide.productIdentifier)
        report()
    }

    companion object {
        private const val UPDATE_FILE = "update.zip"

        /**
         * Shared by all controllers and wrapped as synchronized, because adds and removes can come
         * from different callbacks.
         */
        private val updating: MutableSet<String> = Collections.synchronizedSet(HashSet())

        @JvmStatic
        fun isGuideUpdating(productIdentifier: String): Boolean = updating.contains(productIdentifier)
    }
}

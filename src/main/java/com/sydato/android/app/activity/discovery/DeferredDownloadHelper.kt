/*
 * Talks to the back end's deferred-download endpoint through a Retrofit API from RetrofitProvider.
 * enqueueDownload posts a guide id and space uid, then calls onDone. checkForDownload fetches the
 * waiting entry, turns it into an app-scheme URI stored in deferredDownloadUri, and tells the
 * listener whether one exists. Both requests run asynchronously through enqueue, so their results
 * arrive only in callbacks.
 */
package com.sydato.android.app.activity.discovery

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.sydato.rest.rest.BuilderAPI
import com.sydato.rest.rest.RetrofitProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * A guide download put off until the app is installed: another app enqueues it with the back end for this device,
 * and this app's first start finds it there and offers it.
 */
class DeferredDownloadHelper {

    interface DeferredDownloadListener {
        fun onDeferredDownloadWaiting(hasDownload: Boolean)
    }

    /**
     * The serialized names map the fields to the JSON keys guide_id and space_uid; the GET reads
     * this shape and the POST sends it.
     */
    class DeferredDownload(@SerializedName("guide_id") val guideId: String?, @SerializedName("space_uid") val spaceUid: String)

    interface DeferredDownloadApi {
        @BuilderAPI
        @GET("/service/v5/deferred-download/")
        fun getDownload(): Call<DeferredDownload>

        @BuilderAPI
        @POST("/service/v5/deferred-download/")
        fun enqueueDownload(@Body download: DeferredDownload): Call<Void>
    }

    private val api = RetrofitProvider.newBuilderApi(DeferredDownloadApi::class.java)

    /** The guide's URI, once checkForDownload found one. */
    var deferredDownloadUri: String? = null
        private set

    fun checkForDownload(context: Context, listener: DeferredDownloadListener) {
        val scheme = context.getString(com.sydato.android.R.string.app_scheme)
        api.getDownload().enqueue(object : Callback<DeferredDownload> {
            override fun onResponse(call: Call<DeferredDownload>, response: Response<DeferredDownload>) {
                val download = response.body()
                deferredDownloadUri = download?.guideId?.let { "$scheme://space/${download.spaceUid}/guide/$it" }
                listener.onDeferredDownloadWaiting(deferredDownloadUri != null)
            }

            override fun onFailure(call: Call<DeferredDownload>, t: Throwable) {
                // A failed request is reported the same as no download, and deferredDownloadUri
                // keeps whatever value it held before.
                listener.onDeferredDownloadWaiting(false)
            }
        })
    }

    /**
     * onDone runs after success, failure or an error status alike, so the caller always continues.
     */
    fun enqueueDownload(context: Context, guideId: String?, spaceUid: String, onDone: () -> Unit) {
        api.enqueueDownload(DeferredDownload(guideId, spaceUid)).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) = onDone()

            override fun onFailure(call: Call<Void>, t: Throwable) = onDone()
        })
    }
}

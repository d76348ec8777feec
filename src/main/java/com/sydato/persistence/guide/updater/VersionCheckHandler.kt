/*
 * Checks a Retrofit version-check response against the bundle and guide versions recorded in a
 * local GuideSummary. It reports exactly one of three outcomes to a Listener.
 */
package com.sydato.persistence.guide.updater

import com.sydato.persistence.guideset.guide.GuideSummary

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VersionCheckHandler(summary: GuideSummary,
                          private val listener: Listener)
    : Callback<UpdateResponse> {

    /**
     * Copied from the summary at construction, so later changes to that summary do not affect the
     * comparison.
     */
    private val localBundleVersion: Int
    private val localGuideVersion: Int
    private val productIdentifier: String

    interface Listener {

        fun onNoUpdateAvailable()

        fun onUpdateAvailable(guideVersion: Int)

        fun onError()

    }

    init {
        localBundleVersion = summary.bundleVersion
        localGuideVersion = summary.guideVersion
        productIdentifier = summary.productIdentifier
    }

    override fun onFailure(call: Call<UpdateResponse>, t: Throwable) {
        listener.onError()
    }

    /**
     * A guide already being updated is reported as having no update, so no second update is
     * started alongside it.
     */
    override fun onResponse(call: Call<UpdateResponse>, response: Response<UpdateResponse>) {
        if (UpdateController.isGuideUpdating(productIdentifier)) {
            listener.onNoUpdateAvailable()
            return
        }
        val updateResponse = response.body()

        if (response.isSuccessful && updateResponse != null) {
            // An update is reported when either version is newer on the server: local bundle 3 and
            // guide 7 against server bundle 3 and guide 8 gives onUpdateAvailable(8); equal or
            // older values on both give no update.
            if (updateResponse.bundleVersion <= localBundleVersion
                    && updateResponse.guideVersion <= localGuideVersion) {
                listener.onNoUpdateAvailable()
            } else {
                listener.onUpdateAvailable(updateResponse.guideVersion)
            }
        } else {
            // Reached for a non-2xx status or an empty body.
            listener.onError()
        }
    }
}

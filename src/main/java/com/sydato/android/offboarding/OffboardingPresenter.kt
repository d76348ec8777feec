/*
 * Decides what the offboarding button does, based on whether the target app is installed and on
 * the last opened guide, and reports each outcome through Listener. Construction already calls
 * showPendingDownload when a guide exists, so the listener must be ready to update its views
 * before the constructor returns.
 */
package com.sydato.android.offboarding

import com.sydato.persistence.home.HomeGuide

class OffboardingPresenter(val lastOpenedGuide: HomeGuide?,
                           val spaceUid: String,
                           val guidebookInstalledProvider: GuidebookInstalledProvider,
                           val listener: Listener) {

    init {
        if (lastOpenedGuide != null) {
            listener.showPendingDownload(lastOpenedGuide)
        }
    }

    private fun makeMarketUri() = "market://details?id=com.sydato.android"

    /**
     * Builds the space link and adds the guide segment only when a guide exists. For example,
     * space "abc" with guide 42 gives the space path followed by "guide/42/".
     */
    private fun makeGbUrl(): String {
        return if (lastOpenedGuide == null) {
            "guidebook://space/$spaceUid/"
        }
        else {
            "guidebook://space/$spaceUid/guide/${lastOpenedGuide.id}/"
        }
    }

    fun onClick() {
        if (guidebookInstalledProvider.isGuidebookInstalled()) {
            listener.launchDeepLink(makeGbUrl(), makeGbUrl())
        }
        else {
            if (lastOpenedGuide != null) {
                listener.enqueueDeferredDownload(lastOpenedGuide.id.toString(), spaceUid)
            }
            else {
                listener.enqueueDeferredDownload(null, spaceUid)
            }
            listener.launchDeepLink(makeMarketUri(), makeGbUrl())
        }
    }

    interface GuidebookInstalledProvider {
        fun isGuidebookInstalled(): Boolean
    }

    interface Listener {
        fun showPendingDownload(guide: HomeGuide)
        fun enqueueDeferredDownload(guideId: String?, spaceUid: String)
        fun launchDeepLink(uri: String, gbUri: String)
    }
}

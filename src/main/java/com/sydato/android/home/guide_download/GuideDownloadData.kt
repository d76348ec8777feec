package com.sydato.android.home.guide_download

import com.sydato.persistence.home.HomeGuide

/**
 * Aggregates the data needed to download a guide.
 */
data class GuideDownloadData(
    val guide: HomeGuide,
    val downloadExtras: DownloadExtras
) {
    /**
     * Mirrors downloadExtras; null when the extras carry no launch URI.
     */
    val launchUri: String?
        get() = downloadExtras.launchUri
}

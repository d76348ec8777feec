package com.sydato.android.identity.util

import com.sydato.models.scanning.IdentityScanResult
import com.sydato.persistence.guideset.guide.Guide

/**
 * Drives a scan connection card. Call setGuide and setOnCloseListener before setScanResult,
 * because later states and the delayed close read both.
 */
interface ConnectionCardPresenterContract {
    /**
     * Call this when the scan card's action button is clicked by the owner.
     */
    fun onAction()

    /**
     * Call this when the scan card's close button is clicked by the owner.
     */
    fun onCloseClicked()

    /**
     * Call this to set the guide the scanned connection is in.
     *
     * This is required by the presenter in order to send outbound connections.
     */
    fun setGuide(guide: Guide)

    /**
     * Call this to set a block to run when the presenter closes the card.
     */
    fun setOnCloseListener(onCloseListener: () -> Unit)

    /**
     * Call this to set the scan result for the presenter to use.
     *
     * Note that if this is called when there is already an existing scan result, the presenter will
     * reset its state to new state based on the new scan result.
     */
    fun setScanResult(scanResult: IdentityScanResult)
}

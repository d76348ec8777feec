package com.sydato.android.session_verification.view

/** Follows a scan result card as it slides in and out. */
interface ScanCardVisibilityListener {

    /** How much of the card shows, from 0 (hidden) to 1. */
    fun onVisibilityChanged(fraction: Float)

    /**
     * The card is fully hidden. animated tells whether it got there by animation.
     */
    fun onHidden(animated: Boolean)
}

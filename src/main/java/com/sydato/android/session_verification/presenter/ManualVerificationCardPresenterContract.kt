/*
 * Defines the manual card's presenter contract; unlike the automatic card, hide requires an
 * explicit animate flag and onComplete with no defaults.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.models.scanning.ScanAttendeeResponse

interface ManualVerificationCardPresenterContract : ScanCardVisibilityListener {
    fun hide(animate: Boolean, onComplete: () -> Unit)
    fun show(response: ScanAttendeeResponse)
    fun onClose()
    fun onAction()
    fun onLoadingStarted()
    fun onLoadingComplete()
}

/*
 * Defines the automatic card's presenter contract; it extends ScanCardVisibilityListener, and
 * hide's empty default lambda lets callers omit onComplete.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.models.scanning.ScanAttendeeResponse

interface AutomaticVerificationCardPresenterContract : ScanCardVisibilityListener {
    fun show(response: ScanAttendeeResponse)
    fun hide(onComplete: (() -> Unit) = {})
    fun onUserFling()
    fun onEnterComplete()
}

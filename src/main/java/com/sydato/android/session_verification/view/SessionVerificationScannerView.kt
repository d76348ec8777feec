/*
 * A QRScannerView that changes only its identity scan type, reporting "attendance_verification"
 * for scans made from it.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import com.sydato.android.qrscanner.QRScannerView

class SessionVerificationScannerView(
    context: Context,
    attrs: AttributeSet,
) : QRScannerView(context, attrs) {

    override fun getIdentityScanType(): String {
        return "attendance_verification"
    }
}

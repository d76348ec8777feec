package com.sydato.android.home.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.sydato.android.home.event.ScanEndedEvent
import com.sydato.android.qrscanner.QRScannerView
import com.sydato.models.scanning.IdentityScanResult

/** Find Guides' QR scanner: a scanned guide link opens, and the scanner closes. */
class HomeScannerView(context: Context, attrs: AttributeSet) : QRScannerView(context, attrs), QRScannerView.Listener {

    init {
        listener = this
    }

    override fun onIntentScanned(intent: Intent) {
        // Stops scanning first, so one code is not handled twice.
        scanning = false
        // Posted, so the activity starts after this callback returns.
        post {
            context.startActivity(intent)
            ScanEndedEvent().post()
        }
    }

    /** An attendee's badge is not a guide: the scanner looks on. */
    override fun onIdentityScanned(result: IdentityScanResult) {}
}

/*
 * Image button that toggles the flash of an attached QRScannerView. It stays hidden until a
 * scanner is set and reports that the device has a flash, and its content description tracks the
 * flash state.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.sydato.android.R
import com.sydato.android.qrscanner.QRScannerView

class FlashToggleView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    var qrScannerView: QRScannerView? = null
        set(value) {
            field = value
            refresh()
        }

    private fun refresh() {
        // Local copy allows a smart cast of the mutable property.
        val qrScannerView = qrScannerView

        if (qrScannerView != null) {
            contentDescription = resources.getString(if (qrScannerView.getFlash()) R.string.DISABLE_FLASH else R.string.ENABLE_FLASH)
            qrScannerView.deviceHasFlash { hasFlash ->
                visibility = if (hasFlash) View.VISIBLE else View.GONE
            }
        } else {
            visibility = View.GONE
        }
    }

    init {
        setImageResource(R.drawable.ic_flash_24)
        setOnClickListener {
            qrScannerView?.run { toggleFlash() }
            // Refreshes after toggling so the description switches between enable and disable.
            refresh()
        }
        refresh()
    }
}

/*
 * Shows a blocking alert saying the user has lost access to a guide, at most once per product
 * identifier. The record of what has been shown lives in a companion map shared by every builder.
 * It is cleared for a product only through permissionGranted.
 */
package com.sydato.android.session_verification.util

import android.app.Activity

import androidx.appcompat.app.AlertDialog

import com.sydato.android.R
import com.sydato.persistence.guideset.guide.Guide

import java.util.HashMap

class GuidePermissionRevokedDialogBuilder(private val activity: Activity, private val guide: Guide, private val onDismiss: () -> Unit = {}) {

    companion object {
        /**
         * Keyed by product identifier. True means the alert was shown; false or a missing key
         * means it may show again.
         */
        private val shownMap = HashMap<String, Boolean>()

        @JvmStatic
        fun permissionGranted(productIdentifier: String) {
            shownMap[productIdentifier] = false
        }
    }

    private fun setShown() {
        shownMap[guide.productIdentifier] = true
    }

    private fun shouldShow(): Boolean {
        return if (shownMap.containsKey(guide.productIdentifier)) {
            shownMap[guide.productIdentifier] != true
        } else true
    }

    fun show(): Boolean {

        // The flag is set before the dialog opens, so a second show for the same product returns
        // false even while the first dialog is still on screen.
        if (shouldShow()) {
            setShown()

            AlertDialog.Builder(activity)
                    .setTitle(R.string.NOT_AVAILABLE)
                    .setMessage(R.string.USER_NO_LONGER_HAS_ACCESS)
                    .setPositiveButton(R.string.OK) { _, _ -> }
                    .setCancelable(false)
                    .setOnDismissListener { onDismiss.invoke() }
                    .show()

            return true
        }

        return false
    }
}

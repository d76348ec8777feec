package com.sydato.android.home.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R

/** Says the guide needs a newer app, with a way to the app's store page. */
class AppUpdateRequiredDialogBuilder @JvmOverloads constructor(context: Context, listener: Listener? = null) :
    AlertDialog.Builder(context) {

    interface Listener {
        fun onDismiss()
    }

    init {
        setTitle(R.string.APP_UPDATE_REQUIRED_TITLE)
        setMessage(R.string.APP_UPDATE_REQUIRED_MESSAGE)
        setPositiveButton(R.string.UPDATE) { _, _ ->
            try {
                // The market scheme needs a store app; without one the tap does nothing.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
            } catch (e: ActivityNotFoundException) {
                // no store on this device
            }
        }
        setNegativeButton(R.string.CANCEL, null)
        // Fires on every dismiss, whichever button closed the dialog.
        setOnDismissListener { listener?.onDismiss() }
    }
}

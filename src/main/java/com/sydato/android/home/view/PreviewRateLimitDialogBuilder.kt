package com.sydato.android.home.view

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R

/** Says this device has opened too many guide previews for now. */
class PreviewRateLimitDialogBuilder(context: Context, listener: Listener) : AlertDialog.Builder(context) {

    interface Listener {
        fun onDialogClosed()
    }

    init {
        setTitle(R.string.PREVIEW_RATE_LIMIT_TITLE)
        setMessage(R.string.PREVIEW_RATE_LIMIT_MESSAGE)
        setPositiveButton(R.string.OK, null)
        // Fires however the dialog closes, including the OK button, whose null listener only
        // dismisses it.
        setOnDismissListener { listener.onDialogClosed() }
    }
}

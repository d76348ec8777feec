/*
 * Builds, but does not show, a yes-or-cancel dialog; both buttons pass the dialog to the listener,
 * and AlertDialog closes it after the callback runs.
 */
package com.sydato.android.app.fragment

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R

/** Asks before giving up a limited session's waitlist spot. */
object UnwaitlistDialog {

    interface Listener {
        fun onNegative(dialog: DialogInterface)

        fun onPositive(dialog: DialogInterface)
    }

    /**
     * A null context fails the !! check at once; JvmStatic exposes create as a static method to
     * Java callers.
     */
    @JvmStatic
    fun create(context: Context?, listener: Listener): AlertDialog =
        AlertDialog.Builder(context!!)
            .setTitle(R.string.UNWAITLIST_TITLE)
            .setMessage(R.string.UNWAITLIST_MESSAGE)
            .setPositiveButton(R.string.UNWAITLIST) { dialog, _ -> listener.onPositive(dialog) }
            .setNegativeButton(R.string.CANCEL) { dialog, _ -> listener.onNegative(dialog) }
            .create()
}

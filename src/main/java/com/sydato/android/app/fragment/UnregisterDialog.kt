/*
 * Builds a confirm dialog without showing it; each button hands the dialog to the listener, and
 * AlertDialog closes it after the callback.
 */
package com.sydato.android.app.fragment

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R

/** Asks before giving up a limited session's registration. */
object UnregisterDialog {

    interface Listener {
        fun onNegative(dialog: DialogInterface)

        fun onPositive(dialog: DialogInterface)
    }

    /**
     * The !! throws a NullPointerException on a null context before anything is built; JvmStatic
     * lets Java call UnregisterDialog.create directly.
     */
    @JvmStatic
    fun create(context: Context?, listener: Listener): AlertDialog =
        AlertDialog.Builder(context!!)
            .setTitle(R.string.UNREGISTER_TITLE)
            .setMessage(R.string.UNREGISTER_MESSAGE)
            .setPositiveButton(R.string.UNREGISTER) { dialog, _ -> listener.onPositive(dialog) }
            .setNegativeButton(R.string.CANCEL) { dialog, _ -> listener.onNegative(dialog) }
            .create()
}

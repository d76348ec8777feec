/*
 * Builds a one-button alert saying sign-in is required; the optional Listener hears when the
 * dialog closes.
 */
package com.sydato.android.attendance.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R

/** Says the guide is for signed-in users only. */
class LoginRequiredDialogBuilder @JvmOverloads constructor(context: Context, listener: Listener? = null) :
    AlertDialog.Builder(context) {

    interface Listener {
        fun onDialogClosed()
    }

    init {
        setTitle(R.string.LOGIN_REQUIRED_TITLE)
        setMessage(R.string.LOGIN_REQUIRED_MESSAGE)
        setPositiveButton(R.string.OK, null)
        // Fires on every dismissal, including the OK button, which has no handler of its own.
        setOnDismissListener { listener?.onDialogClosed() }
    }
}

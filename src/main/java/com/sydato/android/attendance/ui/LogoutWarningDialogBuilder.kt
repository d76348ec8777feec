package com.sydato.android.attendance.ui

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R

/** Warns that signing out closes the guides that need this user signed in. */
class LogoutWarningDialogBuilder(
    context: Context,
    onLogout: DialogInterface.OnClickListener,
    onCancel: DialogInterface.OnClickListener
) : AlertDialog.Builder(context) {

    /**
     * The dialog signs no one out itself; only the caller's onLogout does.
     */
    init {
        setTitle(R.string.WARNING)
        setMessage(R.string.LOGOUT_WARNING_MESSAGE)
        setPositiveButton(R.string.LOGOUT, onLogout)
        setNegativeButton(R.string.CANCEL, onCancel)
    }
}

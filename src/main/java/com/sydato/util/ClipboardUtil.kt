/*
 * Copies plain text to the system clipboard and can confirm it with a short toast.
 */
package com.sydato.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.sydato.common.R

object ClipboardUtil {

    /** Puts the text on the clipboard, saying so when asked. */
    @JvmStatic
    fun copyText(context: Context, label: String, text: String, showToast: Boolean) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label describes the clip to the user and is not part of the copied text; the new
        // clip replaces whatever was there.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        if (showToast) {
            Toast.makeText(context, R.string.COPIED_TO_CLIPBOARD, Toast.LENGTH_SHORT).show()
        }
    }
}

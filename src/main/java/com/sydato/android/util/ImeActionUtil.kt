/*
 * Installs an editor-action listener that runs the action only when the IME action id matches, and
 * returns false so the event is not consumed.
 */
package com.sydato.android.util

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView

internal inline fun EditText.onImeAction(editorActionId: Int, crossinline action: () -> Unit) {
    setOnEditorActionListener(object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == editorActionId) {
                action()
            }
            return false
        }
    })
}

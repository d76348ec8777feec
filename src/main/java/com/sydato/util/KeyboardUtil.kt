/*
 * Hides or shows the soft keyboard through the input method service.
 */
package com.sydato.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtil {

    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        // With no focused view there is no window token to hide from, so nothing happens.
        val view = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboard(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * SHOW_IMPLICIT asks without forcing, so the system may decline; the field normally needs
     * focus first.
     */
    @JvmStatic
    fun showKeyboard(context: Context, editText: EditText) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}

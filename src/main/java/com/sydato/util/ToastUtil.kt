/*
 * Shows short toasts centred or at the bottom of the screen, from a string resource or from text.
 */
package com.sydato.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtil {

    /**
     * The resource overloads look the text up with getString and defer to the String versions.
     */
    @JvmStatic
    fun showToastCenter(context: Context, @StringRes message: Int) = showToastCenter(context, context.getString(message))

    @JvmStatic
    fun showToastCenter(context: Context, message: String) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        // Zero x and y offsets keep the toast exactly at the chosen edge or centre.
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    @JvmStatic
    fun showToastBottom(context: Context, @StringRes message: Int) = showToastBottom(context, context.getString(message))

    @JvmStatic
    fun showToastBottom(context: Context, message: String) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.BOTTOM, 0, 0)
        toast.show()
    }
}

/*
 * Colours a snackbar's background, message text and action text from the loaded theme.
 */
package com.sydato.ui.component

import android.content.Context
import com.google.android.material.snackbar.Snackbar
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.ThemeManager

/** Snackbars in the theme's highlight colours. */
object SnackbarThemeUtil {

    @JvmStatic
    fun themeSnackbar(context: Context, snackbar: Snackbar?) {
        // With no theme loaded, or with no snackbar, the snackbar is left unchanged.
        val theme = ThemeManager.THEME ?: return
        if (snackbar == null) return
        snackbar.view.setBackgroundColor(theme[ThemeColor.HIGHLIGHT_BGD])
        snackbar.setTextColor(theme[ThemeColor.HIGHLIGHT_TEXT_MAIN])
        snackbar.setActionTextColor(theme[ThemeColor.HIGHLIGHT_TEXT_MAIN])
    }
}

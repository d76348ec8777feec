package com.sydato.ui.util

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.sydato.models.ThemeColor
import com.sydato.persistence.Space
import com.sydato.ui.R
import com.sydato.ui.theme.ThemeManager

object AppThemeUtil {

    /** Whether the space is the app's own (Guidebook) space, as no space at all is. */
    @JvmStatic
    fun isGuidebookSpace(context: Context, space: Space?): Boolean =
        space == null || space.uid == context.getString(R.string.default_space_uid)

    /**
     * A colour resource named after a theme colour (R.color.navbar_bgd for NAVBAR_BGD) takes the current theme's
     * colour; any other, or one the theme does not set, its own.
     */
    @JvmStatic
    fun getColor(context: Context, @ColorRes color: Int): Int {
        val theme = ThemeManager.THEME
        if (theme != null) {
            // Kotlin's uppercase() is locale-independent, so resource names match ThemeColor names
            // under any device language.
            val name = context.resources.getResourceEntryName(color).uppercase()
            // A linear search over all theme colours on every call.
            val themeColor = ThemeColor.values().firstOrNull { it.name == name }
            // A colour the theme does not set falls back to the resource, just as when there is no
            // theme.
            if (themeColor != null && theme.containsKey(themeColor)) {
                return theme[themeColor]
            }
        }
        return ContextCompat.getColor(context, color)
    }
}

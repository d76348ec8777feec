package com.sydato.ui.theme

import com.sydato.persistence.spaces.SpacesManager

/** The theme the screens are coloured with: the open space's. */
object ThemeManager {

    /**
     * Null until a theme is set or loaded; AppThemeUtil.getColor then uses resource colours.
     */
    @JvmField
    var THEME: AppTheme? = null

    @JvmStatic
    fun setCurrentTheme(theme: AppTheme?) {
        THEME = theme
    }

    /** Takes up again the theme of the space that was open last. */
    @JvmStatic
    fun loadLastTheme() {
        // Stays null with no spaces manager, no open space, or a theme that is not an AppTheme.
        THEME = SpacesManager.get()?.currentSpace?.theme as? AppTheme
    }
}

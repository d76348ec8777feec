/*
 * A bottom navigation bar that takes its background, icon and label colours from the app theme
 * when it is created and each time applyTheme is called.
 */
package com.sydato.ui.component

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.theme.ThemeManager

/** The bottom navigation in the theme's footer colours. */
class ComponentBottomNavigationView(context: Context, attrs: AttributeSet) : BottomNavigationView(context, attrs),
    AppThemeThemeable {

    init {
        // With no theme loaded yet, the bar keeps its default look.
        ThemeManager.THEME?.let { applyTheme(it) }
    }

    override fun applyTheme(theme: AppTheme) {
        setBackgroundColor(theme[ThemeColor.FOOTER_BGD])
        // The first matching state wins, so the checked item gets the primary icon colour, and the
        // empty set catches every other item, which get the main text colour.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        val colors = ColorStateList(states, intArrayOf(theme[ThemeColor.FOOTER_ICON_PRIMARY], theme[ThemeColor.FOOTER_TEXT_MAIN]))
        itemIconTintList = colors
        itemTextColor = colors
    }
}

package com.sydato.ui.theme;

/** A view (or screen) that colours itself with a theme. */
public interface AppThemeThemeable {
    /**
     * Sets this view's colours from the theme's ThemeColor entries.
     */
    void applyTheme(AppTheme theme);
}

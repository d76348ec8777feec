package com.sydato.ui.theme;

/** A view that keeps its own colours: the screen's theme passes over it and what it holds. */
public interface NotAppThemeThemeable {
}

package com.sydato.chameleon

/** How a theme colour is turned into a derived one: ALPHA sets its opacity, AUTO shades it toward contrast. */
enum class Mode {
    /**
     * Keeps the colour's RGB and replaces only its alpha.
     */
    ALPHA,
    AUTO
}

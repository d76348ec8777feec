package com.sydato.chameleon

import com.sydato.models.ThemeColor

/** A theme: a colour (ARGB) for each themed role that it sets. */
open class Theme {

    private val colors: HashMap<ThemeColor, Int> = HashMap()

    /**
     * Null for a role this theme does not set.
     */
    open operator fun get(key: ThemeColor): Int? = colors[key]

    fun containsKey(key: ThemeColor): Boolean = colors.containsKey(key)
}

package com.sydato.ui.component.filter

/**
 * Interface used for displaying filter items in the UI
 */
interface FilterItem {

    /**
     * Items are matched with equals in sets and comparisons, so equality defines which filters
     * count as the same.
     */
    val id: Long

    val title: String

    val colorHexValue: String
}

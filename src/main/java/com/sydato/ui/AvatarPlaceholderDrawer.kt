package com.sydato.ui

import android.graphics.Color

/** The colour of the placeholder drawn for a user with no avatar: the same name always gets the same colour. */
object AvatarPlaceholderDrawer {

    private val COLORS = intArrayOf(
        Color.parseColor("#EF5350"), Color.parseColor("#AB47BC"), Color.parseColor("#5C6BC0"),
        Color.parseColor("#29B6F6"), Color.parseColor("#26A69A"), Color.parseColor("#9CCC65"),
        Color.parseColor("#FFA726"), Color.parseColor("#8D6E63")
    )

    @JvmStatic
    fun getBackgroundColor(name: String?): Int = COLORS[Math.floorMod((name ?: "").hashCode(), COLORS.size)]
}

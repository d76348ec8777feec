/*
 * Adds toolbar actions to a menu, swaps an item's icon and tints all icons in place.
 */
package com.sydato.ui.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

object MenuUtil {

    /** Adds an action to the toolbar's menu, once. */
    @JvmStatic
    fun buildMenuItem(menu: Menu, context: Context, @IdRes id: Int, order: Int, @StringRes title: Int, @DrawableRes icon: Int) {
        // A repeated call with the same id, as on each menu rebuild, leaves the existing item
        // untouched.
        if (menu.findItem(id) != null) return
        menu.add(Menu.NONE, id, order, context.getString(title))
            .setIcon(icon)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }

    @JvmStatic
    fun setIcon(context: Context, item: MenuItem, icon: Drawable) {
        item.icon = icon
    }

    /** Tints the icon of every item of the menu. */
    @JvmStatic
    fun tintAllIcons(menu: Menu, color: Int) {
        for (i in 0 until menu.size()) {
            // Mutating first keeps the tint off other copies of the same icon resource; items with
            // no icon are skipped.
            menu.getItem(i).icon?.let { it.mutate().setTint(color) }
        }
    }
}

/*
 * Describes a home screen page by ordinal, name and menu resource id. The static factories map a
 * page name, a menu item id or a position to a new page instance. Each call builds a fresh object.
 * Any unrecognised input throws.
 */
package com.sydato.android.home.util

import androidx.annotation.IdRes
import com.sydato.android.R

open class HomePage (val ordinal: Int, val pageName: String, @IdRes val menuId: Int) {

    companion object {
        @JvmStatic
        fun getPageByName(name: String): HomePage {
            // The name "search" maps to FindGuidesPage, not to a page named after search.
            when (name) {
                "explore" -> return ExplorePage()
                "search" -> return FindGuidesPage()
                "my_guides" -> return MyGuidesPage()
                else -> throw UnsupportedOperationException("$name is not a valid page name!")
            }
        }

        @JvmStatic
        fun getPageById(@IdRes id: Int): HomePage {
            when (id) {
                R.id.explore -> return ExplorePage()
                R.id.findGuides -> return FindGuidesPage()
                R.id.myGuides -> return MyGuidesPage()
                else -> throw UnsupportedOperationException("$id is not a valid page ID!")
            }
        }

        @JvmStatic
        fun getPageByIndex(index: Int): HomePage {
            // Position order is my guides, explore, find guides, which differs from the order in
            // the other two factories. Positions below 0 or above 2 throw
            // IndexOutOfBoundsException.
            when (index) {
                0 -> return MyGuidesPage()
                1 -> return ExplorePage()
                2 -> return FindGuidesPage()
                else -> throw IndexOutOfBoundsException("$index is out of bounds!")
            }
        }
    }
}

/*
 * Theme subclass that carries stored identity and timestamp fields, and whose color lookup always
 * returns a value.
 */
package com.sydato.persistence

import android.graphics.Color
import com.sydato.chameleon.Theme
import com.sydato.models.ThemeColor

open class BaseAppTheme : Theme() {

    var id: Int = 0

    var uuid: String? = null

    var name: String? = null

    var lastUpdated: String? = null

    var createdAt: String? = null

    /**
     * Colors missing from the theme resolve to black instead of null.
     */
    override operator fun get(key: ThemeColor): Int {
        return if (containsKey(key)) {
            super.get(key)!!
        } else Color.BLACK
    }
}

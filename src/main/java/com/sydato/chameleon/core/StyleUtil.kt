package com.sydato.chameleon.core

import android.view.View
import com.sydato.chameleon.R

object StyleUtil {

    /** The style a themeable view was given, which picks the theme colours it takes; -1 for none. */
    @JvmStatic
    fun getChameleonStyle(view: View): Int = view.getTag(R.id.chameleon_style) as? Int ?: -1

    /** Gives a view made in code the style whose theme colours it takes. */
    @JvmStatic
    fun setStyle(view: View, style: Int) {
        // The inflater factory uses the same tag key, so getChameleonStyle reads this back. Pass
        // -1 for none.
        view.setTag(R.id.chameleon_style, style)
    }
}

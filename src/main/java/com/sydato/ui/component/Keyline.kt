package com.sydato.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.sydato.ui.R
import com.sydato.ui.util.AppThemeUtil

/** A thin line between rows, in the theme's keyline colour. */
open class Keyline(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    init {
        // The colour is fixed when the view is built; a later theme change does not repaint it.
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.row_keyline))
    }
}

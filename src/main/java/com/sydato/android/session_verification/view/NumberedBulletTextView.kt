/*
 * Shows text on a filled oval whose fill uses the app_bgd_icon_primary color and whose text uses
 * app_bgd, so the label stands out against the circle. The colors are read in the constructor and
 * read again each time applyTheme runs, by building a new background drawable.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.android.R
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ShapeBuilder

class NumberedBulletTextView(context: Context, attrs: AttributeSet?)
    : AppCompatTextView(context, attrs), AppThemeThemeable {

    init {
        refreshTheme()
    }

    private fun refreshTheme() {
        val background: ShapeDrawable = ShapeDrawable(ShapeBuilder.oval().build())
        val paint = background.paint
        paint.color = AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_primary)

        setBackground(background)

        setTextColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd))
    }

    //region AppThemeThemeable Implementation
    override fun applyTheme(theme: AppTheme?) {
        // Ignores the passed theme and rereads both colors from the context.
        refreshTheme()
    }
    //endregion
}

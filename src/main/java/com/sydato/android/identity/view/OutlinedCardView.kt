/*
 * A Material card with a thin keyline border, coloured from resources at creation and recoloured
 * from the app theme when applyTheme is called.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView
import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil

class OutlinedCardView(context: Context, attrs: AttributeSet) : MaterialCardView(context, attrs), AppThemeThemeable {

    init {
        strokeColor = AppThemeUtil.getColor(context, R.color.card_keyline)
        // The density is truncated to an Int before use, so a 2.625 density gives a 2px stroke.
        strokeWidth = 1 * resources.displayMetrics.density.toInt()
        setCardBackgroundColor(AppThemeUtil.getColor(context, R.color.card_bgd))
    }

    override fun applyTheme(theme: AppTheme) {
        strokeColor = theme.get(ThemeColor.CARD_KEYLINE)
        setCardBackgroundColor(theme.get(ThemeColor.CARD_BGD))
    }
}

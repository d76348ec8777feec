/*
 * A square view with 4dp rounded corners whose background is the card background colour adjusted
 * by 0.04 through ColorUtil. The colour is first taken from resources and replaced on theme
 * changes.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.ColorInt
import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil

class QRMaskView(context: Context, attrs: AttributeSet) : View(context, attrs), AppThemeThemeable {//To update the view color according to theme setting
    private val cornerRadius: Float

    init {
        cornerRadius = 4 * resources.displayMetrics.density
        // The outline covers the whole view with rounded corners, and clipToOutline below cuts the
        // background to that shape.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }

        clipToOutline = true

        setBackgroundColor(processColor(AppThemeUtil.getColor(context, R.color.card_bgd)))
    }
    @ColorInt
    private fun processColor(@ColorInt color: Int): Int {
        return ColorUtil.lightenOrDarkenColorByAmount(color, 0.04f, true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed for both dimensions, so the height is measured like the width
        // and the view comes out square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    /**
     * Reapplies the same colour adjustment as init, so themed and default backgrounds differ from
     * the card colour by the same amount.
     */
    override fun applyTheme(theme: AppTheme) {
        val colorOrg = theme.get(ThemeColor.CARD_BGD)
        setBackgroundColor(processColor(colorOrg))
    }
}

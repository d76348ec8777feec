/*
 * Draws a circular badge that marks a scan as attending or not. A filled oval drawable forms the
 * background, and an inset ImageView sits on top of it. The row colour comes from resources at
 * construction and is replaced when a theme is applied.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ShapeBuilder

class AttendanceIndicator : FrameLayout, AppThemeThemeable {

    private val imageView = ImageView(context)
    private val shapeDrawable = ShapeDrawable(ShapeBuilder.oval().build())

    constructor(context: Context, set: AttributeSet) : super(context, set) {
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The inset is one density unit truncated to whole pixels. For example, density 2.625
        // gives 2 px, and density 0.75 gives 0.
        val margin = resources.displayMetrics.density.toInt()
        lp.setMargins(margin, margin, margin, margin)
        imageView.layoutParams = lp

        addView(imageView)

        shapeDrawable.paint.color = AppThemeUtil.getColor(context, R.color.row_bgd)
        background = shapeDrawable
    }

    override fun applyTheme(theme: AppTheme) {
        // This overrides the resource colour set in the constructor. The theme must map ROW_BGD to
        // an Int, or the cast throws.
        shapeDrawable.paint.color = theme[ThemeColor.ROW_BGD] as Int
    }

    /**
     * True shows a check icon tinted with row_text_sub. False shows a cancel icon tinted with
     * danger_primary.
     */
    fun setAttending(attending: Boolean) {
        if (attending) {
            imageView.setImageResource(R.drawable.ic_check_encircled_filled_24)
            imageView.setColorFilter(AppThemeUtil.getColor(context, R.color.row_text_sub))
        }
        else {
            imageView.setImageResource(R.drawable.ic_cancel_encircled_filled_24)
            imageView.setColorFilter(AppThemeUtil.getColor(context, R.color.danger_primary))
        }
    }
}

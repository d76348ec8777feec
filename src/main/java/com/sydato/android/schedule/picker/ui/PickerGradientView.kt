/*
 * Paints a background that is solid picker color across the bottom 11 dp, with a gradient above it
 * that fades from that color to transparent toward the top. The two-layer drawable is rebuilt
 * whenever the theme color or the view size changes, because the layer insets depend on the
 * current height. The view takes no touches.
 */
package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.annotation.ColorInt

import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

class PickerGradientView(context: Context, attrs: AttributeSet) : View(context, attrs),
    AppThemeThemeable {
    @ColorInt
    private var pickerBgd = AppThemeUtil.getColor(context, R.color.picker_bgd)

    init {
        // Height is still 0 here, so the insets only become right once onSizeChanged calls refresh
        // again.
        refresh()
    }

    private fun refresh() {
        val backgroundColors = intArrayOf(pickerBgd, Color.TRANSPARENT)
        // Converted to pixels, because layer insets are in pixels.
        val gradientStop = DimensionUtil.dpToPx(getContext(), 11F)
        val gradient = GradientDrawable().apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.BOTTOM_TOP
            colors = backgroundColors
        }
        val solid = ColorDrawable(backgroundColors[0])
        background = LayerDrawable(arrayOf(gradient, solid)).also {
            // Example: height 100 px and a 30 px stop put the gradient over rows 0 to 70 and the
            // solid color over rows 70 to 100.
            it.setLayerInset(0, 0, 0, 0, gradientStop)
            it.setLayerInset(1, 0, height - gradientStop, 0, 0)
        }
    }

    override fun applyTheme(theme: AppTheme) {
        pickerBgd = theme[ThemeColor.PICKER_BGD]
        refresh()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refresh()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false leaves the touch unconsumed for the views below.
        return false
    }
}

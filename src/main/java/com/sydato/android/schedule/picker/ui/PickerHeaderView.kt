/*
 * A vertical linear layout with 8 dp side padding that can show or hide a month label and can
 * paint a background that is solid picker color at the top, fading to transparent over the bottom
 * 12 dp. The layered drawable is rebuilt on each theme change, size change and showGradient call,
 * since its insets depend on the current height. Each rebuild runs refreshDrawable before
 * refreshBackground, because refreshBackground reads the gradient field that refreshDrawable sets.
 */
package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.TextView

import androidx.annotation.ColorInt

import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.GBLinearLayout
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

class PickerHeaderView(context: Context, attrs: AttributeSet) : GBLinearLayout(context, attrs), AppThemeThemeable {
    /**
     * False by default, so the header starts with no background.
     */
    private var showGradient: Boolean = false
    /**
     * Read by refreshBackground; accessing it before refreshDrawable has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var gradient: LayerDrawable

    @ColorInt
    private var pickerBgd = AppThemeUtil.getColor(context, R.color.picker_bgd)

    init {
        orientation = VERTICAL
        refreshDrawable()
        refreshBackground()
        DimensionUtil.dpToPx(context, 8F).let {
            setPadding(it, 0, it, 0)
        }
    }

    private fun refreshBackground() {
        background = when (showGradient) {
            true -> gradient
            false -> null
        }
    }

    private fun refreshDrawable() {
        val backgroundColors = intArrayOf(pickerBgd, Color.TRANSPARENT)
        val gradientStop = DimensionUtil.dpToPx(getContext(), 12F)
        val gradient = GradientDrawable().apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            colors = backgroundColors
        }
        val solid = ColorDrawable(backgroundColors[0])
        this.gradient = LayerDrawable(arrayOf(solid, gradient)).also {
            it.setLayerInset(0, 0, 0, 0, gradientStop)
            // Example: height 48 px and a 36 px stop put the solid color over rows 0 to 12 and the
            // gradient over rows 12 to 48.
            it.setLayerInset(1, 0, height - gradientStop, 0, 0)
        }
    }

    override fun applyTheme(theme: AppTheme) {
        pickerBgd = theme[ThemeColor.PICKER_BGD]
        refreshDrawable()
        refreshBackground()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshDrawable()
        refreshBackground()
    }

    fun setMonthLabel(show: Boolean, month: String) {
        // Expects a descendant with the id monthLabel.
        findViewById<TextView>(R.id.monthLabel).visibility = when (show) {
            true -> VISIBLE
            false -> GONE
        }
        // The text is only updated while shown, so a hidden label keeps its last month.
        if (show) findViewById<TextView>(R.id.monthLabel).text = month
    }

    fun showGradient(show: Boolean) {
        showGradient = show
        // Rebuilt here so the drawable matches the current height and color before it is assigned.
        refreshDrawable()
        refreshBackground()
    }
}

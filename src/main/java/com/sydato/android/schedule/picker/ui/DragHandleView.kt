/*
 * A plain view that paints its background tint a little lighter or darker than the picker
 * background and takes no touches. The tint is computed once from the resource color when the view
 * is built, applied after inflation, and recomputed from the theme color and reapplied whenever
 * applyTheme runs.
 */
package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.ColorUtil

class DragHandleView(context: Context, attrs: AttributeSet) : View(context, attrs),
    AppThemeThemeable {
    /**
     * Shifted by the amount ColorUtil.percentTo255Scale(10) returns.
     */
    var pickerBgd = ColorUtil.lightenOrDarkenColorByAmount(
        ContextCompat.getColor(context, R.color.picker_bgd),
        ColorUtil.percentTo255Scale(10) * 1f
    )

    override fun applyTheme(theme: AppTheme) {
        pickerBgd = ColorUtil.lightenOrDarkenColorByAmount(
            theme[ThemeColor.PICKER_BGD],
            ColorUtil.percentTo255Scale(10) * 1f
        )
        backgroundTintList = ColorStateList.valueOf(pickerBgd)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        backgroundTintList = ColorStateList.valueOf(pickerBgd)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false leaves the touch unconsumed, so it goes to the parent.
        return false
    }
}

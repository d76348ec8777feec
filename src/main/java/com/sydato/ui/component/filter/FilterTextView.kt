/*
 * Draws its text over a rounded pill: a fill in the highlight background and an outline in the
 * navbar background. Colours start from resource values, and applyTheme replaces them, updates
 * both paints and redraws. onSizeChanged recomputes the pill bounds and the corner radius, so
 * onDraw only draws stored shapes.
 */
package com.sydato.ui.component.filter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.models.ThemeColor
import com.sydato.ui.R
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil

internal class FilterTextView(context: Context, attrs: AttributeSet)
    : AppCompatTextView(context, attrs), AppThemeThemeable {

    @ColorInt private var navbarBgd = AppThemeUtil.getColor(context,
        R.color.navbar_bgd)
    @ColorInt private var highlightBgd = AppThemeUtil.getColor(context,
        R.color.highlight_bgd)
    /**
     * One dp in pixels, used as the outline width.
     */
    private val strokeWidth = resources.displayMetrics.density
    private val rect = RectF()
    private val strokeRect = RectF()
    private var cornerRadius = 0F

    private val pillPaint = Paint().apply {
        style = Paint.Style.FILL
        color = highlightBgd
        isAntiAlias = true
    }

    private val outlinePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = navbarBgd
        isAntiAlias = true
        strokeWidth = this@FilterTextView.strokeWidth
    }

    init {
        setTextColor(AppThemeUtil.getColor(context, R.color.highlight_text_main))
    }

    override fun applyTheme(theme: AppTheme) {
        theme.run {
            // Theme values come back untyped and are cast to Int colours.
            setTextColor(get(ThemeColor.HIGHLIGHT_TEXT_MAIN) as Int)
            highlightBgd = get(ThemeColor.HIGHLIGHT_BGD) as Int
            navbarBgd = get(ThemeColor.NAVBAR_BGD) as Int

            pillPaint.color = highlightBgd
            outlinePaint.color = navbarBgd
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Fill and outline share the inset rectangle; the fill is drawn first so the outline lies
        // over its edge.
        canvas.drawRoundRect(
            strokeRect.left,
            strokeRect.top,
            strokeRect.right,
            strokeRect.bottom,
            cornerRadius,
            cornerRadius,
            pillPaint)
        canvas.drawRoundRect(
            strokeRect.left,
            strokeRect.top,
            strokeRect.right,
            strokeRect.bottom,
            cornerRadius,
            cornerRadius,
            outlinePaint)
        // Called last, so the text is painted over the pill.
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // inset by half the stroke-width, so it's drawn on the inside of
        // the path
        val strokeHalfWidth = strokeWidth / 2

        // and corner radius should be half the new height
        cornerRadius = h.toFloat() / 2

        rect.set(0F, 0F, w.toFloat(), h.toFloat())
        // For example, at density 2 the stroke is 2px and the inset 1px, so a 40x20 view gets
        // strokeRect (1, 1, 39, 19) and a corner radius of 10.
        strokeRect.set(
            strokeHalfWidth,
            strokeHalfWidth,
            w.toFloat() - strokeHalfWidth,
            h.toFloat() - strokeHalfWidth)
        invalidate()
    }
}

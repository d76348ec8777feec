/*
 * Draws a rounded rectangle filled with the blend colour, which starts as white, and optionally a
 * 1dp outline over it. Each setter triggers a redraw.
 */
package com.sydato.android.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.sydato.util.DimensionUtil

/** The frame around a guide's icon, blended into the colour behind it; its outline shows on flat icons. */
class GuideFrameOverlayView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * A corner radius of 4dp, converted to pixels once when the view is created.
     */
    private val radius = DimensionUtil.dpToPx(context, 4).toFloat()
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DimensionUtil.dpToPx(context, 1).toFloat()
        color = 0x1F000000
    }
    private var drawOutline = false

    fun setDrawOutline(drawOutline: Boolean) {
        this.drawOutline = drawOutline
        invalidate()
    }

    fun setBlendColor(color: Int) {
        fill.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the edge of the bounds, so half of the outline falls outside
        // the view.
        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(bounds, radius, radius, fill)
        // The outline is drawn after the fill, so it sits on top of it.
        if (drawOutline) canvas.drawRoundRect(bounds, radius, radius, outline)
    }
}

package com.sydato.android.qrscanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View

/** Dims the camera preview but for the square viewfinder in its middle, between the top and bottom insets. */
class ScannerOverlayView(context: Context) : View(context) {

    private val cropWidthPercent = 0.75f
    private val dim = Paint().apply { color = Color.argb(128, 0, 0, 0) }
    private val frame = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private var insetTop = 0
    private var insetBottom = 0

    /** The viewfinder's square; empty before the view has a size. */
    fun getViewfinderFramingRect(): RectF? {
        if (width == 0 || height == 0) return RectF()
        val size = cropWidthPercent * minOf(width, height - insetTop - insetBottom)
        val centerY = insetTop + (height - insetTop - insetBottom) / 2f
        return RectF((width - size) / 2, centerY - size / 2, (width + size) / 2, centerY + size / 2)
    }

    fun setInsetTop(top: Int) {
        insetTop = top
        invalidate()
    }

    fun setInsetBottom(bottom: Int) {
        insetBottom = bottom
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val viewfinder = getViewfinderFramingRect() ?: return
        val outside = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(viewfinder, Path.Direction.CW)
        }
        canvas.drawPath(outside, dim)
        canvas.drawRect(viewfinder, frame)
    }
}

/*
 * Draws a square progress widget: a filled disc, a ring arc that grows clockwise from the top by
 * the progress fraction, and the count centered in the disc. Setters store state and invalidate.
 * The stroke and disc rectangles are rebuilt only in onSizeChanged, which then reruns measureText
 * because the text fit depends on the disc width. Progress at or above 1 switches all drawing to a
 * parallel set of danger paints.
 */
package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.sydato.android.R
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.math.clamp

/**
 * Draws a circular progress indicator with a number in its center.
 */
open class SessionCapacityProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Set from the unclamped value passed to setProgress, so input above 1 still reads as danger
     * after the arc is capped.
     */
    private var isDanger: Boolean = false
    private var count: Int = 0
    private var progress: Float = 0f

    private val progressPaint: Paint = Paint()
    private val dangerProgressPaint: Paint = Paint()
    private val discPaint: Paint = Paint()
    private val dangerDiscPaint: Paint = Paint()
    private val textPaint: TextPaint = TextPaint()
    private val dangerTextPaint: TextPaint = TextPaint()

    private val strokeRect: RectF = RectF()
    private val discRect: RectF  = RectF()
    private val textBounds: Rect = Rect()

    private var strokeWidth: Float = 0f
    private var strokeInset: Float = 0f

    private var discInset: Float = 0f
    private var textMaxSizePx: Float = 0f

    init {
        strokeWidth = 2 * resources.displayMetrics.density
        // Half the stroke width, so a stroke centered on strokeRect stays inside the view; at
        // density 2.0 the 4px stroke gives a 2px inset.
        strokeInset = strokeWidth / 2
        discInset   = 3 * resources.displayMetrics.density
        textMaxSizePx = spToPx(14f)

        setWillNotDraw(false)

        progressPaint.color = Color.WHITE
        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = strokeWidth
        progressPaint.strokeCap = Paint.Cap.ROUND

        dangerProgressPaint.color = AppThemeUtil.getColor(context, R.color.scan_scrim_error)
        dangerProgressPaint.isAntiAlias = true
        dangerProgressPaint.style = Paint.Style.STROKE
        dangerProgressPaint.strokeWidth = strokeWidth
        dangerProgressPaint.strokeCap = Paint.Cap.ROUND

        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        textPaint.isAntiAlias = true

        dangerTextPaint.color = Color.WHITE
        dangerTextPaint.textAlign = Paint.Align.CENTER
        dangerTextPaint.typeface = textPaint.typeface
        dangerTextPaint.isAntiAlias = true

        discPaint.color = Color.argb(140.25f.toInt(), 0x00, 0x00, 0x00)
        discPaint.isAntiAlias = true
        discPaint.style = Paint.Style.FILL

        dangerDiscPaint.color = Color.argb(140.25f.toInt(), 0xEA, 0x5F, 0x5F)
        dangerDiscPaint.isAntiAlias = true
        dangerDiscPaint.style = Paint.Style.FILL
    }

    //region Drawing
    override fun onDraw(canvas: Canvas) {
        canvas.drawOval(discRect, if(isDanger) dangerDiscPaint else discPaint)
        // Starts at 270 degrees, the top of the oval, and sweeps clockwise; progress 0.5 gives a
        // 180 degree arc.
        canvas.drawArc(strokeRect, 270f, 360 * progress, false, if(isDanger) dangerProgressPaint else progressPaint)

        drawText(canvas)
    }

    private fun drawText(canvas: Canvas) {
        val text = count.toString()

        textPaint.getTextBounds(text, 0, text.length, textBounds)
        val textX = canvas.width / 2f
        // The bounds are relative to the baseline, so subtracting their exact center puts the
        // glyphs' visual center on the disc center.
        val bottomY = discRect.centerY() - textBounds.exactCenterY()
        canvas.drawText(text, textX, bottomY, if(isDanger) dangerTextPaint else textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passes the width spec for both dimensions, so the height follows the width and the view
        // comes out square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        strokeRect.set(strokeInset, strokeInset, w - strokeInset, h - strokeInset)

        discRect.set(discInset, discInset, w - discInset, h - discInset)

        measureText()
    }

    private fun measureText() {
        var textSize: Float = textMaxSizePx
        textPaint.textSize = textSize
        dangerTextPaint.textSize = textSize
        // Starts at the maximum size and returns at once if the count fits the disc width; height
        // is not checked.
        if (textPaint.measureText(count.toString()) <= discRect.width()) {
            return
        }

        // Shrink the text until it fits inside the disc
        var fits = false
        // Steps down one pixel at a time until the count fits or the size reaches 0; before layout
        // the disc width is 0, so the size falls to 0 until onSizeChanged measures again.
        while (!fits && textSize > 0) {
            textSize--
            textPaint.textSize = textSize
            dangerTextPaint.textSize = textSize
            fits = textPaint.measureText(count.toString()) <= discRect.width()
        }
    }
    //endregion

    //region Setters
    fun setCount(count: Int) {
        this.count = count
        measureText()
        invalidate()
    }

    fun setProgress(value: Float) {
        // Clamps to 0..1, then lifts any positive value to at least 0.025 so a tiny share still
        // shows: 0.01 becomes 0.025, a 9 degree sweep, while 0 stays 0 and draws no arc.
        this.progress = value.clamp(0.0f, 1.0f)
        if(progress > 0.0f) {
            this.progress = progress.clamp(0.025f, 1.0f)
        }
        this.isDanger = value >= 1.0f
        invalidate()
    }

    /**
     * The color setters change only the paint; the new color shows on the next draw.
     */
    fun setDangerDiscColor(@ColorInt color: Int) {
        dangerDiscPaint.color = color
    }

    fun setDangerProgressColor(@ColorInt color: Int) {
        dangerProgressPaint.color = color
    }

    fun setDangerTextColor(@ColorInt color: Int) {
        dangerTextPaint.color = color
    }

    fun setDiscColor(@ColorInt color: Int) {
        discPaint.color = color
    }

    /**
     * Stored only; discRect uses it the next time onSizeChanged runs.
     */
    fun setDiscInset(discInset: Float) {
        this.discInset = discInset
    }

    fun setMaxTextSize(@Px textMaxSizePx: Float) {
        this.textMaxSizePx = textMaxSizePx
        measureText()
    }

    fun setProgressColor(@ColorInt color: Int) {
        progressPaint.color = color
    }

    /**
     * strokeRect takes the new inset only when onSizeChanged next runs.
     */
    fun setStrokeWidth(strokeWidth: Float) {
        this.strokeWidth = strokeWidth
        this.strokeInset = strokeWidth / 2
        progressPaint.strokeWidth = strokeWidth
        dangerProgressPaint.strokeWidth = strokeWidth
        requestLayout()
    }

    /**
     * Sets only the normal text paint; setDangerTextColor covers the danger state.
     */
    fun setTextColor(@ColorInt color: Int) {
        textPaint.color = color
    }
    //endregion

    //region Misc
    private fun spToPx(sp: Float): Float {
        val metrics: DisplayMetrics = context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)
    }

    private fun spToPx(sp: Int): Float {
        return spToPx(sp.toFloat())
    }
    //endregion
}

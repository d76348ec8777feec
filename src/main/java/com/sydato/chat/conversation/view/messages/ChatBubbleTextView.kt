/*
 * Draws a rounded-rectangle bubble behind a TextMessage's text, styled by whether the message is
 * ours. bindObject stores the text and isOurs, then setBackground picks a filled or outlined paint
 * with matching text and link colours and invalidates. onSizeChanged records the view's bounds in
 * rect, and onDraw paints the bubble from rect before the text goes on top. applyTheme reruns
 * setBackground so the colours follow a theme change, and a long press opens a copy-text sheet for
 * the bound message.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.bindableadapter.Bindable
import com.sydato.chat.R
import com.sydato.chat.conversation.messages.TextMessage
import com.sydato.module_common.util.CopyTextBottomSheetDialog
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

/**
 * A view that simplifies the process of building chat bubbles.
 */
class ChatBubbleTextView : AppCompatTextView, Bindable<TextMessage>, AppThemeThemeable {
    /**
     * Corner radius for the bubble, 16dp converted to pixels once when the view is created.
     */
    private val radius: Float = DimensionUtil.dpToPx(context, 16f).toFloat()
    private var rect: RectF = RectF()
    private var paint: Paint = Paint()
    private var isOurs: Boolean = true
    /**
     * Inset applied to every edge of the bubble: 0 when filled, half the stroke width when
     * outlined, so the centred stroke stays inside the view bounds.
     */
    private var rectOffset: Float = 0f;

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        paint.isAntiAlias = true

        // The text is always the inverse
        setTextColor(AppThemeUtil.getColor(context, R.color.app_bgd))
    }

    /**
     * Reads isOurs, so callers must set it before calling this.
     */
    private fun setBackground() {
        if (this@ChatBubbleTextView.isOurs) {
            // Setting color also resets the alpha, so the 128 alpha from the outlined branch does
            // not carry over after a rebind.
            paint.color = AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary)
            paint.style = Paint.Style.FILL
            rectOffset = 0f

            setTextColor(AppThemeUtil.getColor(context, R.color.app_bgd))
            setLinkTextColor(AppThemeUtil.getColor(context, R.color.app_bgd))
        } else {
            paint.color = AppThemeUtil.getColor(context, R.color.app_bgd_text_main)
            paint.style = Paint.Style.STROKE
            // The outline is drawn at half opacity over the text colour.
            paint.alpha = 128
            // Stroke is one density-independent pixel; at density 2 it is 2px and rectOffset
            // becomes 1px.
            paint.strokeWidth = resources.displayMetrics.density
            rectOffset = paint.strokeWidth / 2

            setTextColor(AppThemeUtil.getColor(context, R.color.app_bgd_text_main))
            setLinkTextColor(AppThemeUtil.getColor(context, R.color.app_bgd_text_main))
        }

        invalidate()
    }

    override fun applyTheme(theme: AppTheme) {
        setBackground()
        if (isOurs) setTextColor(AppThemeUtil.getColor(context, R.color.app_bgd))
    }

    override fun onDraw(canvas: Canvas) {
        // Drawn before super.onDraw so the text is painted over the bubble; only rect's width and
        // height are used.
        canvas.drawRoundRect(rectOffset, rectOffset, rect.width() - rectOffset, rect.height() - rectOffset, radius, radius, paint)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        rect.set(0f, 0f, w.toFloat(), h.toFloat())

        // We've gone and changed the rect. Not sure if this is necessary
        invalidate()
    }

    override fun bindObject(message: TextMessage) {
        text = message.text
        // Must be assigned before setBackground, which branches on it.
        isOurs = message.isOurs
        setBackground()

        // The listener captures this bound message, and each bind replaces the previous listener.
        setOnLongClickListener {
            val dialog = CopyTextBottomSheetDialog(context)
            dialog.setTextToCopy(message.text)
            dialog.show()

            return@setOnLongClickListener true
        }
    }
}

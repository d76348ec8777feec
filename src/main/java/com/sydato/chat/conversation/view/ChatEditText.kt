/*
 * Styles the chat input field from app color resources. It sets the text color from the footer
 * text color and the hint to half that opacity. The background is a rounded rectangle filled with
 * the footer background color after lightenOrDarkenBy(0.05f). The same refresh runs at
 * construction and on every theme change.
 */
package com.sydato.chat.conversation.view

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.sydato.chat.R
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ShapeBuilder
import com.sydato.ui.util.lightenOrDarkenBy
import com.sydato.ui.util.withAlpha
import com.sydato.util.DimensionUtil

class ChatEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet
): AppCompatEditText(context, attrs), AppThemeThemeable {

    init {
        refreshColors()
    }

    /**
     * The theme argument is unused; refreshColors reads the colors again through AppThemeUtil from
     * the footer color resources.
     */
    override fun applyTheme(theme: AppTheme) {
        refreshColors()
    }

    private fun refreshColors() {
        val textColor = AppThemeUtil.getColor(context, R.color.footer_text_main)
        setTextColor(textColor)
        setHintTextColor(textColor.withAlpha(0.5f))

        val bgdColor = AppThemeUtil.getColor(context, R.color.footer_bgd)
        val editTextColor = bgdColor.lightenOrDarkenBy(0.05f)

        // The 6dp corner radius is converted to pixels for the current display before the shape is
        // built.
        val radius = DimensionUtil.dpToPx(context, 6f).toFloat()
        val shape = ShapeBuilder.roundRect().radius(radius).build()
        val shapeDrawable = ShapeDrawable(shape)
        shapeDrawable.paint.color = editTextColor
        background = shapeDrawable
    }

}

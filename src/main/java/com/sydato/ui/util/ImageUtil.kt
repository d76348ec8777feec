package com.sydato.ui.util

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

object ImageUtil {

    /** What an image shows while it loads: the theme's colour, darkened by the (float) amount. */
    @JvmStatic
    fun getPlaceholderDrawable(context: Context, @ColorRes color: Int, @DimenRes darkenAmount: Int): Drawable {
        // The resource must hold a plain float; it is read as it is, not scaled to pixels.
        val amount = TypedValue().also { context.resources.getValue(darkenAmount, it, true) }.float
        // The colour keeps its own alpha.
        return ColorDrawable(ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(context, color), amount, true))
    }
}

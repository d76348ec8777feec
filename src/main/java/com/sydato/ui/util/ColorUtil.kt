package com.sydato.ui.util

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

object ColorUtil {

    /** The colour with its opacity scaled by [factor] (0 to 1). */
    @JvmStatic
    @ColorInt
    fun adjustAlpha(@ColorInt color: Int, factor: Float): Int =
        ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * factor).coerceIn(0, 255))

    /** The colour at opacity [alpha] (0 to 255). */
    @JvmStatic
    @ColorInt
    fun applyAlpha(@ColorInt color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha.coerceIn(0, 255))

    /**
     * 50 gives round(127.5) = 128; the multiplication is done in Int before the float division.
     */
    @JvmStatic
    fun percentTo255Scale(percent: Int): Int = Math.round(percent * 255 / 100f)

    /**
     * Relative luminance above 0.5 counts as bright; exactly 0.5 does not.
     */
    @JvmStatic
    fun isBright(@ColorInt color: Int): Boolean = ColorUtils.calculateLuminance(color) > 0.5

    /**
     * Sets alpha to 255 and keeps the RGB as it is.
     */
    @JvmStatic
    @ColorInt
    fun stripAlpha(@ColorInt color: Int): Int = color or 0xFF000000.toInt()

    /** The colour made lighter by [amount] of lightness (0 to 1); keeps its opacity when [keepAlpha]. */
    @JvmStatic
    @ColorInt
    fun lightenColorByAmount(@ColorInt color: Int, amount: Float, keepAlpha: Boolean): Int =
        shiftLightness(color, amount, keepAlpha)

    /**
     * Lightness goes down by amount, clamped at 0 (black).
     */
    @JvmStatic
    @ColorInt
    fun darkenColorByAmount(@ColorInt color: Int, amount: Float, keepAlpha: Boolean): Int =
        shiftLightness(color, -amount, keepAlpha)

    /** Darker for a bright colour, lighter for a dark one: a shade that stands apart from it. */
    @JvmStatic
    @ColorInt
    fun lightenOrDarkenColorByAmount(@ColorInt color: Int, amount: Float, keepAlpha: Boolean = true): Int =
        if (isBright(color)) darkenColorByAmount(color, amount, keepAlpha) else lightenColorByAmount(color, amount, keepAlpha)

    private fun shiftLightness(color: Int, delta: Float, keepAlpha: Boolean): Int {
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)
        // Clamped so lightness stays within 0 to 1: 0.9 + 0.2 gives 1, which is white.
        hsl[2] = (hsl[2] + delta).coerceIn(0f, 1f)
        val shifted = ColorUtils.HSLToColor(hsl)
        // HSLToColor gives an opaque colour, so the original alpha is put back only when keepAlpha
        // is set.
        return if (keepAlpha) ColorUtils.setAlphaComponent(shifted, Color.alpha(color)) else shifted
    }
}

package com.sydato.ui.util

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Lightens a color by a fixed amount.
 *
 * @param amount an amount between 0.0 (no change) and 1.0 (white).
 * @return A new (lighter) color, as a packed ARGB int.
 */
@ColorInt
fun Int.lightenBy(amount: Float): Int {
    return ColorUtil.lightenColorByAmount(this, amount, true)
}

/**
 * Darkens a color by a fixed amount.
 *
 * @param amount an amount between 0.0 (no change) and 1.0 (black).
 * @return A new (darker) color, as a packed ARGB int.
 */
@ColorInt
fun Int.darkenBy(amount: Float): Int {
    return ColorUtil.darkenColorByAmount(this, amount, true)
}

/**
 * The extension also compiles to a static darkenBy(int, float). The JvmName keeps these two JVM
 * signatures from clashing.
 */
@ColorInt
@JvmName("darkenColorBy")
fun darkenBy(@ColorInt color: Int, amount: Float): Int = color.darkenBy(amount)

/**
 * Returns whether this color is "bright".
 *
 * @return `true` if this color is "bright".
 */
val Int.isBright: Boolean
    get() {
        return ColorUtil.isBright(this)
    }

/**
 * Lightens a color by a fixed amount if that color is perceived as "bright" and darkens
 * a color by a fixed amount if that color is perceived as "dark".
 *
 * @param amount an amount between 0.0 (no change) and 1.0 (white for bright colors and
 * black for dark colors).
 * @return A new color, as a packed ARGB int.
 */
@ColorInt
fun Int.lightenOrDarkenBy(amount: Float): Int {
    return ColorUtil.lightenOrDarkenColorByAmount(this, amount, true)
}

/**
 * Renamed to avoid the same JVM signature clash as darkenColorBy.
 */
@ColorInt
@JvmName("lightenOrDarkenColorBy")
fun lightenOrDarkenBy(@ColorInt color: Int, amount: Float): Int = color.lightenOrDarkenBy(amount)

/**
 * Returns a color with all alpha bits removed.
 *
 * @return A new color, as a packed ARGB int.
 */
@ColorInt
fun Int.stripAlpha(): Int {
    return ColorUtil.stripAlpha(this)
}

/**
 * Returns a color with the specified alpha bit applied to it.
 *
 * @return A new color, as a packed ARGB int.
 */
@ColorInt
fun Int.withAlpha(alpha: Float): Int {
    return ColorUtil.adjustAlpha(this, alpha)
}

/**
 * Returns an estimate of the amount of difference in perceived brightness between two colors.
 *
 * @return The difference in perceived brightness between this color and another.
 */
@Suppress("NOTHING_TO_INLINE")
inline infix fun Int.brightnessDifferenceWith(@ColorInt color: Int): Double {
    // Both luminances lie in 0..1, so the result does too.
    return abs(ColorUtils.calculateLuminance(this) - ColorUtils.calculateLuminance(color))
}

/**
 * Returns the WCAG 2.0 color contrast ratio between two colors.
 *
 * @return The contrast ratio between this color and another.
 */
infix fun Int.readabilityWith(@ColorInt color: Int): Double {
    val a = ColorUtils.calculateLuminance(this)
    val b = ColorUtils.calculateLuminance(color)
    // Ranges from 1 (equal luminance) to 21. For white over black: (1 + 0.05) / (0 + 0.05) = 21.
    return (max(a, b) + 0.05) / (min(a, b) + 0.05)
}

/**
 * Returns the most "readable" color of a set of possibilities over this one.
 *
 * This method checks the color contrast ratio of each color in `colors` to determine
 * the color most readable over this color.
 *
 * @return The color in `colors` with the highest contrast ratio over this color.
 */
fun Int.mostReadableColor(@ColorInt vararg colors: Int): Int {
    // Any real contrast is at least 1, so the first color always replaces these starting values.
    // With no colors they stay, and the fallback below applies.
    var maxReadability = -1.0
    var bestColor = -1
    for (color in colors) {
        val contrast = readabilityWith(color)
        // The strict comparison keeps the earliest color on a tie.
        if (contrast > maxReadability) {
            maxReadability = contrast
            bestColor = color
        }
    }
    // Below 3:1 even the best candidate is dropped for plain black or white.
    if (maxReadability < 3) { // Probably won't get good contrast, use white or black, depending on brightness
        return if (ColorUtil.isBright(this)) Color.BLACK else Color.WHITE
    }
    return bestColor
}

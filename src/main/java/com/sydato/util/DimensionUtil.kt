package com.sydato.util

import android.content.Context
import kotlin.math.roundToInt

/**
 * Both dpToPx overloads round to the nearest pixel: 3 dp at density 1.5 is 4.5, which rounds to 5
 * px.
 */
object DimensionUtil {

    /** Whole pixels for a size in dp. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /** Whole pixels for a size in dp. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /**
     * Not rounded: 30 px at density 2 is 15.0 dp.
     */
    @JvmStatic
    fun pxToDp(context: Context, px: Float): Float = px / context.resources.displayMetrics.density

    @JvmStatic
    fun pxToDp(context: Context, px: Int): Float = pxToDp(context, px.toFloat())
}

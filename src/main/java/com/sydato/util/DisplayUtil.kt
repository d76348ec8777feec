package com.sydato.util

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

object DisplayUtil {

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /** The screen's orientation now (Configuration.ORIENTATION_*). */
    @JvmStatic
    fun getScreenOrientation(): Int = Resources.getSystem().configuration.orientation
}

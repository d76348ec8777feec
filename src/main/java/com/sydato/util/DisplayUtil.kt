/*
 * Screen helpers: dp to whole pixels, the current orientation, a view's position on screen and the
 * default display.
 */
package com.sydato.util

import android.content.Context
import android.content.res.Resources
import android.view.Display
import android.view.View
import android.view.WindowManager
import kotlin.math.roundToInt

object DisplayUtil {

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5, rounded
     * to 5.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /** The screen's orientation now (Configuration.ORIENTATION_*). */
    @JvmStatic
    fun getScreenOrientation(): Int = Resources.getSystem().configuration.orientation

    /** Where the view is on the screen: x, y. */
    @JvmStatic
    fun getAbsoluteViewCoords(view: View): IntArray = IntArray(2).also { view.getLocationOnScreen(it) }

    @JvmStatic
    fun getDisplay(context: Context): Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
}

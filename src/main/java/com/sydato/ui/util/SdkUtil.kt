/*
 * Reports whether the running Android version is Lollipop (API 21) or newer.
 */
package com.sydato.ui.util

import android.os.Build

object SdkUtil {

    @JvmStatic
    fun supportsElevation(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}

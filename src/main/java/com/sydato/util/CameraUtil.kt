/*
 * Reports whether the device declares any camera at all, facing either way or external.
 */
package com.sydato.util

import android.content.Context
import android.content.pm.PackageManager

object CameraUtil {

    @JvmStatic
    fun hasCamera(context: Context) = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}

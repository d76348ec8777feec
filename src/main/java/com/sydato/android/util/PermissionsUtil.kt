package com.sydato.android.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionsUtil {

    private const val CAMERA_REQUEST_CODE = 10

    @JvmStatic
    fun hasCameraPermission(context: Context) = granted(context, Manifest.permission.CAMERA)

    @JvmStatic
    fun hasLocationPermission(context: Context) = granted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Whether the user granted what a permission request asked for. */
    @JvmStatic
    fun requestedPermissionGranted(grantResults: IntArray) =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun showCameraRequest(activity: Activity) =
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}

/*
 * Checks and requests runtime permissions for the camera, location and storage. Each request
 * carries its own code (10, 20 or 30), so the activity's result handler can tell them apart; only
 * the location code is public for that check. showRequest serves both the location and the camera:
 * it does nothing once the permission is granted and can show a dialog before asking.
 */
package com.sydato.android.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionsUtil {

    private const val CAMERA_REQUEST_CODE = 10
    const val LOCATION_REQUEST_CODE = 20
    private const val READ_STORAGE_REQUEST_CODE = 30

    @JvmStatic
    fun hasCameraPermission(context: Context) = granted(context, Manifest.permission.CAMERA)

    /**
     * Only fine location counts here, whereas LocationTracker also accepts coarse location.
     */
    @JvmStatic
    fun hasLocationPermission(context: Context) = granted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    /** Whether the user granted what a permission request asked for. */
    @JvmStatic
    fun requestedPermissionGranted(grantResults: IntArray) =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    /**
     * Asks at once, even when the permission is already granted, unlike the overload that takes a
     * message.
     */
    @JvmStatic
    fun showCameraRequest(activity: Activity) =
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)

    @JvmStatic
    fun showReadExternalStoragePermission(activity: Activity) =
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), READ_STORAGE_REQUEST_CODE)

    /**
     * Asks for the location, when not granted yet (request code 20); with explain, the message says why first if
     * the user turned it down before.
     */
    @JvmStatic
    fun showLocationRequest(activity: Activity, @StringRes message: Int, explain: Boolean) =
        showRequest(activity, Manifest.permission.ACCESS_FINE_LOCATION, LOCATION_REQUEST_CODE, message, explain)

    /** Asks for the camera as showLocationRequest asks for the location. */
    @JvmStatic
    fun showCameraRequest(activity: Activity, @StringRes message: Int, explain: Boolean) =
        showRequest(activity, Manifest.permission.CAMERA, CAMERA_REQUEST_CODE, message, explain)

    /**
     * The request is a lambda so that the dialog's OK button and the direct path share it.
     * Dismissing the dialog any other way sends no request. shouldShowRequestPermissionRationale
     * is true after an earlier refusal, so a first request skips the dialog.
     */
    private fun showRequest(activity: Activity, permission: String, code: Int, @StringRes message: Int, explain: Boolean) {
        if (granted(activity, permission)) return
        val request = { ActivityCompat.requestPermissions(activity, arrayOf(permission), code) }
        if (explain && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok) { _, _ -> request() }.show()
        } else {
            request()
        }
    }

    /**
     * Called with both Activity and Context, since an Activity is a Context.
     */
    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}

/*
 * Starts the crop screen for a photo and later turns the activity result into a listener call.
 * cropAvatar records the input URI and the output file. The host activity must forward its
 * onActivityResult values to handleActivityResult. That method claims request code 11 and reports
 * either the cropped file or the URI that failed.
 */
package com.sydato.android.controller

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.sydato.android.feature.user.profile.CropProfileImageActivity
import java.io.File

/** Crops a photo to a square avatar in CropProfileImageActivity; answers through handleActivityResult. */
class PhotoCropper {

    interface Listener {
        fun onPhotoCropped(bitmap: File)
        fun onPhotoCropFail(uri: Uri?)
    }

    /**
     * Stays null until setListener is called; while it is null, results are still consumed but
     * nobody hears them.
     */
    private var listener: Listener? = null
    private var outFile: File? = null
    private var inUri: Uri? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setOutFile(outFile: File?) {
        this.outFile = outFile
    }

    fun cropAvatar(activity: Activity, uri: Uri, outFile: File) {
        this.outFile = outFile
        inUri = uri
        activity.startActivityForResult(CropProfileImageActivity.getIntent(activity, uri, Uri.fromFile(outFile)), REQUEST_CROP_PHOTO)
    }

    /**
     * Returns false for other request codes so the caller can route them elsewhere. A RESULT_OK
     * with no output file recorded is reported as a failure.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CROP_PHOTO) return false
        val cropped = outFile
        if (resultCode == Activity.RESULT_OK && cropped != null) listener?.onPhotoCropped(cropped) else listener?.onPhotoCropFail(inUri)
        return true
    }

    companion object {
        const val REQUEST_CROP_PHOTO = 11
    }
}

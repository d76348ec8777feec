/*
 * Starts a chooser for any image content and turns its result into a listener callback. pickPhoto
 * sends the request, and the host activity must pass its onActivityResult arguments to
 * handleActivityResult, which reports a URI or a failure. The listener must be set before the
 * result arrives, or the answer is dropped.
 */
package com.sydato.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.File

/** Picks a photo from the device's gallery (any app that gives images); answers through handleActivityResult. */
class PhotoPicker {

    interface Listener {
        fun onPhotoPicked(uri: Uri)
        fun onPhotoPicked(file: File)
        fun onFailed()
    }

    private var listener: Listener? = null
    private var context: Activity? = null
    private var outFile: File? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setContext(context: Activity) {
        this.context = context
    }

    /** The file a camera app would write the photo to. */
    fun setOutFile(outFile: File?) {
        this.outFile = outFile
    }

    fun pickPhoto(activity: Activity, authority: String, outFile: File?) {
        context = activity
        this.outFile = outFile
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_PHOTO)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Other request codes belong to the caller, so false tells it to handle them itself.
        if (requestCode != REQUEST_PICK_PHOTO) return false
        val uri = data?.data
        if (resultCode == Activity.RESULT_OK && uri != null) listener?.onPhotoPicked(uri) else listener?.onFailed()
        return true
    }

    companion object {
        const val REQUEST_PICK_PHOTO = 10
    }
}

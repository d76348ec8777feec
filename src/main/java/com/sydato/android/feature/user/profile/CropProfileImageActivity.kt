/*
 * Lets the user crop an image to a 1:1 frame and hands the saved crop back to the caller. Callers
 * build the launch intent with getIntent, passing a source URI and a destination URI. onCreate
 * reads both back and loads the source asynchronously behind a loading overlay. The save button
 * writes the crop to the destination and finishes with RESULT_OK and the saved URI; the error
 * dialog and the home button both finish with RESULT_CANCELED. The crop rectangle survives
 * recreation through saved instance state.
 */
package com.sydato.android.feature.user.profile

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sydato.android.R
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.theartofdev.edmodo.cropper.CropImageView

class CropProfileImageActivity: GuidebookActivity() {

    companion object {
        private val URI_IN_KEY : String = "uri_in"
        private val URI_OUT_KEY : String = "uri_out"
        private val CROP_RECT : String = "cropper_rect"

        @JvmStatic
        fun getIntent(context: Context, inUri : Uri, outUri: Uri) : Intent {
            val intent = Intent(context, CropProfileImageActivity::class.java)
            intent.putExtra(URI_IN_KEY, inUri)
            intent.putExtra(URI_OUT_KEY, outUri)
            return intent
        }
    }

    private lateinit var inUri : Uri
    private lateinit var outUri : Uri
    /**
     * Each access calls findViewById again, so these getters only return views after
     * setContentView has run in onCreate.
     */
    private val cropImageView: CropImageView get() = findViewById(R.id.cropImageView)
    private val loading: ComponentProgressIndeterminateOverlay get() = findViewById(R.id.loading)
    private val save: FloatingActionButton get() = findViewById(R.id.save)

    private fun saveImageAndFinish() {
        // The listener is attached just before the save starts, so only this save path can finish
        // the activity with a result.
        cropImageView.setOnCropImageCompleteListener(object : CropImageView.OnCropImageCompleteListener {
            override fun onCropImageComplete(view: CropImageView?, result: CropImageView.CropResult?) {
                // A null result counts as a failure through the elvis operator; on failure the
                // callback does nothing and the screen stays open.
                if (result?.isSuccessful ?: false) {
                    val resultData = Intent()
                    resultData.data = result?.uri
                    setResult(Activity.RESULT_OK, resultData)
                    finish()
                }
            }
        })
        cropImageView.saveCroppedImageAsync(outUri)
    }

    private fun showErrorDialog() {
        AlertDialog.Builder(this@CropProfileImageActivity)
                .setMessage(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                .setPositiveButton(R.string.OK, DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                })
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are required: the non-null assertion throws if the activity was started
        // without the URIs that getIntent puts in.
        inUri = intent.getParcelableExtra<Uri>(URI_IN_KEY)!!
        outUri = intent.getParcelableExtra<Uri>(URI_OUT_KEY)!!

        setContentView(R.layout.activity_crop_profile_image)
        cropImageView.setAspectRatio(1, 1)

        cropImageView.setOnSetImageUriCompleteListener(object : CropImageView.OnSetImageUriCompleteListener {
            override fun onSetImageUriComplete(view: CropImageView?, uri: Uri?, error: Exception?) {
                loading.hide()
                // The error branch does not return, so the saved crop rectangle below is still
                // applied after a failed load.
                if (error != null) {
                    showErrorDialog()
                }

                // The rectangle is applied inside the load callback, once the image has been set,
                // rather than straight after setImageUriAsync.
                if (savedInstanceState != null) { // restores the crop rect after the screen rotates
                    cropImageView.setCropRect(savedInstanceState.getParcelable(CROP_RECT))
                }
            }
        })

        cropImageView.setImageUriAsync(inUri)

        save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                saveImageAndFinish()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar home item is handled; any other item returns false and is left to other
        // handlers.
        if (item.itemId == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return true
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current crop rectangle under CROP_RECT, which the image-load callback in
        // onCreate reads back.
        outState.putParcelable(CROP_RECT, cropImageView.cropRect)
    }
}

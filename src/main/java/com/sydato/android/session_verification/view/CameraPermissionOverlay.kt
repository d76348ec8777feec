package com.sydato.android.session_verification.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.sydato.android.util.PermissionsUtil
import com.sydato.ui.component.SpaceAwareEmptyState

/** Covers the scanner while the app may not use the camera; its button asks for the permission. */
class CameraPermissionOverlay(context: Context, attrs: AttributeSet?) : SpaceAwareEmptyState(context, attrs) {

    init {
        // The view's context must be an Activity, or the cast throws.
        button.setOnClickListener { PermissionsUtil.showCameraRequest(context as Activity) }
    }

    private fun refresh() {
        // It is shown only while the camera permission is missing. No callback reports the answer
        // here, so the check runs again on attach and on focus change.
        visibility = if (PermissionsUtil.hasCameraPermission(context)) View.GONE else View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refresh()
    }

    /** The permission dialog gave the focus back: the user answered it. */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        refresh()
    }
}

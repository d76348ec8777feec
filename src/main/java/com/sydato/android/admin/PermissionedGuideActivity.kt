package com.sydato.android.admin

import com.sydato.module_common.activity.GuideActivity
import com.sydato.permissions.PermissionManager

/** Add permission checks to GuideActivity to test the user for permissions whenever the activity appears */
open class PermissionedGuideActivity : GuideActivity() {

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so permissions lost while the activity was
        // in the background are caught.
        PermissionManager.getInstance().checkPermissions(guide)
    }
}

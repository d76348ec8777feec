/*
 * Opens a space by routing a URI built from its uid through UriLauncher, skipping the launch when
 * Build reports a standalone build.
 */
package com.sydato.util

import android.content.Context
import com.sydato.persistence.buildType.Build
import com.sydato.util.router.UriLauncher

object SpaceLaunchUtil {
  fun launchSpace(context: Context, uid: String) {
    if (!Build.isStandalone(context)) {
      UriLauncher.launch("gb://space/$uid", context)
    }
  }

  fun launchSpaceIfNeeded(context: Context, uid: String, needsLaunching: Boolean) {
    if (needsLaunching) launchSpace(context, uid)
  }
}

/*
 * Would open the app settings screen, but validation always throws, so every URI given to this
 * launcher fails to validate.
 */
package com.sydato.android.controller.urilauncher

import android.content.Context
import android.content.Intent

import com.sydato.android.app.activity.settings.SettingsActivity
import com.sydato.util.router.UriLauncher

class SettingsUriLauncher @JvmOverloads constructor(
        uriString: String
) : InternalUriLauncher<String>(uriString) {
    @Throws(UriLauncher.ValidationException::class)
    override fun validateInternal(uriString: String, context: Context) {
        // There is no super call or URI check, so the outcome does not depend on the input.
        throw UriLauncher.ValidationException("Only debug builds can have access to this!")
    }

    @Throws(UriLauncher.ValidationException::class)
    override fun getBaseIntent(uriString: String, context: Context): Intent {
        return SettingsActivity.getIntent(context)
    }

    @Throws(UriLauncher.ValidationException::class)
    override fun parseLaunchObject(uriString: String, context: Context): String {
        // The raw string is the launch object, and getBaseIntent ignores it.
        return uriString
    }
}

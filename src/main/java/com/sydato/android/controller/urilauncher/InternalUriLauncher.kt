/*
 * Base for launchers of the app's own URIs. Validation throws a ValidationException for any scheme
 * not among GBUriUtil's defaults, and the launch intent is whatever the subclass's getBaseIntent
 * returns.
 */
package com.sydato.android.controller.urilauncher

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sydato.util.router.UriLauncher

/** A launcher of the app's own URIs (a scheme of the app's), which opens one of its screens (getBaseIntent). */
abstract class InternalUriLauncher<T>(uriString: String) : UriLauncher<T>(uriString) {

    @Throws(UriLauncher.ValidationException::class)
    override fun validateInternal(uriString: String, context: Context) {
        if (Uri.parse(uriString).scheme !in GBUriUtil.getDefaultSchemes(context)) {
            throw UriLauncher.ValidationException("Not an app URI: $uriString")
        }
    }

    @Throws(UriLauncher.ValidationException::class)
    protected abstract fun getBaseIntent(launchObject: T, context: Context): Intent

    override fun getLaunchIntent(launchObject: T, context: Context): Intent = getBaseIntent(launchObject, context)

    companion object {
        @JvmStatic
        @Throws(UriLauncher.ValidationException::class)
        fun assertValidHost(expected: String, host: String?) {
            // The comparison is exact and case-sensitive, and a null host always fails: expecting
            // "chat" against null throws.
            if (expected != host) throw UriLauncher.ValidationException("Expected host \"$expected\", actual host: \"$host\"")
        }
    }
}

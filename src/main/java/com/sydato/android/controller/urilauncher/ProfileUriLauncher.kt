/*
 * Maps profile links to screens. Validation requires the profile host and either an empty path or
 * a first segment of settings or privacy-settings. getBaseIntent then re-parses the string and
 * picks a screen from that segment and the sign-in state. Signed-out users get the SSO splash on
 * gated SSO clients, otherwise the sign-up fork.
 */
package com.sydato.android.controller.urilauncher

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.sydato.android.feature.user.profile.UserProfileActivity
import com.sydato.android.feature.user.profile.edit_settings.EditSettingsActivity
import com.sydato.android.privacy.PrivacyCenterActivity
import com.sydato.android.registration.SignUpForkActivity
import com.sydato.android.spaces.SSOLoginSplashActivity
import com.sydato.android.util.AccountUtil
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.util.router.UriLauncher

/**
 * Launches the profile, settings or privacy settings screen
 */
class ProfileUriLauncher @JvmOverloads constructor(
        uriString: String
) : InternalUriLauncher<String>(uriString) {

    @Throws(UriLauncher.ValidationException::class)
    override fun validateInternal(uriString: String, context: Context) {
        super.validateInternal(uriString, context)
        val uri = Uri.parse(uriString)
        InternalUriLauncher.assertValidHost("profile", uri.host)
        assertHasPath(uri)
    }

    @Throws(UriLauncher.ValidationException::class)
    override fun getBaseIntent(launchObject: String, context: Context): Intent {
        val uri = Uri.parse(launchObject)
        val segmentList = uri.pathSegments
        // No path, as in a bare profile link, gives the profile for a signed-in user, else a login
        // or sign-up entry.
        if (segmentList.isEmpty()) {
            return if (GlobalsUtil.CURRENT_USER == null) {
                if (AccountUtil.isGatedSSOClient()) {
                    SSOLoginSplashActivity.makeIntentForCurrentSpace(context)
                } else {
                    SignUpForkActivity.getIntent(context)
                }
            } else {
                UserProfileActivity.getIntent(context)
            }
        }
        if (segmentList[0] == PATH_SETTINGS) {
            return if (GlobalsUtil.CURRENT_USER == null) {
                if (AccountUtil.isGatedSSOClient()) {
                    SSOLoginSplashActivity.makeIntentForCurrentSpace(context)
                } else {
                    // Signed-out users get the sign-up fork carrying a privacy center intent, the
                    // same as in the privacy-settings branch.
                    SignUpForkActivity.getIntent(context, PrivacyCenterActivity.getIntent(context))
                }
            } else {
                EditSettingsActivity.getIntent(context)
            }
        } else if (segmentList[0] == PATH_PRIVACY_SETTINGS) {
            return if (GlobalsUtil.CURRENT_USER == null) {
                if (AccountUtil.isGatedSSOClient()) {
                    SSOLoginSplashActivity.makeIntentForCurrentSpace(context)
                } else {
                    SignUpForkActivity.getIntent(context, PrivacyCenterActivity.getIntent(context))
                }
            } else {
                PrivacyCenterActivity.getIntent(context)
            }
        } else {
            // Other first segments are rejected here too, so this method does not depend on
            // validation having run.
            throw UriLauncher.ValidationException("Path not recognized")
        }
    }

    @Throws(UriLauncher.ValidationException::class)
    override fun parseLaunchObject(uriString: String, context: Context): String {
        // The string is kept as it is, and getBaseIntent parses it again with Uri.parse.
        return uriString
    }

    /**
     * An empty path passes. Only a non-empty first segment other than the two constants fails, for
     * example a first segment of edit throws.
     */
    private fun assertHasPath(uri: Uri) {
        val pathSegments = uri.pathSegments
        if (!pathSegments.isEmpty()) {
            if (pathSegments[0] != PATH_PRIVACY_SETTINGS && pathSegments[0] != PATH_SETTINGS) {
                throw UriLauncher.ValidationException("Expected path: \"$PATH_PRIVACY_SETTINGS\" or \"$PATH_SETTINGS\", actual path: \"${pathSegments[0]}\"")
            }
        }
    }

    companion object {
        /**
         * Compared exactly against the first path segment, so case and extra characters matter,
         * and later segments are ignored.
         */
        internal const val PATH_PRIVACY_SETTINGS = "privacy-settings"
        internal const val PATH_SETTINGS = "settings"
    }
}

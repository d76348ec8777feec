/*
 * Handles magic-link sign-in URIs. Validation parses the string with SignInUriParser and requires
 * the login segment. The parsed token is then handed to the token-validation activity.
 */
package com.sydato.android.controller.urilauncher

import android.content.Context
import android.content.Intent

import com.sydato.android.attendance.activity.ValidateMagicLinkTokenActivity
import com.sydato.util.router.UriLauncher

class SignInUriLauncher constructor(
        context: Context,
        uriString: String
) : InternalUriLauncher<SignInUri>(uriString) {
    private val parser = SignInUriParser(context)

    @Throws(UriLauncher.ValidationException::class)
    override fun validateInternal(uriString: String, context: Context) {
        super.validateInternal(uriString, context)
        // Parsing here turns a regex mismatch into a ValidationException before any launch.
        assertHasPath(parseUri(uriString))
    }

    @Throws(UriLauncher.ValidationException::class)
    override fun getBaseIntent(launchObject: SignInUri, context: Context): Intent {
        return ValidateMagicLinkTokenActivity.makeIntent(context, launchObject.token)
    }

    @Throws(UriLauncher.ValidationException::class)
    override fun parseLaunchObject(uriString: String, context: Context): SignInUri {
        // Builds a fresh parser instead of using the field, and lets ParseException through
        // unwrapped, unlike parseUri.
        return SignInUriParser(context).parse(uriString)
    }

    @Throws(UriLauncher.ValidationException::class)
    private fun assertHasPath(uri: SignInUri) {
        if (uri.pathSegment.isEmpty()) {
            throw UriLauncher.ValidationException("Path is empty")
        }

        // Only the exact segment login is accepted, for example a link ending in /login/abc123
        // passes with token abc123.
        if (uri.pathSegment != SignInUriParser.LOGIN_SEGMENT) {
            throw UriLauncher.ValidationException("Expected \"${SignInUriParser.LOGIN_SEGMENT}\" but received ${uri.pathSegment}")
        }
    }

    private fun parseUri(uriString: String): SignInUri {
        try {
            return parser.parse(uriString)
        } catch (e: GBUriParser.ParseException) {
            // Wraps the parse failure so callers see only the launcher's validation exception
            // type.
            throw UriLauncher.ValidationException(e)
        }
    }
}

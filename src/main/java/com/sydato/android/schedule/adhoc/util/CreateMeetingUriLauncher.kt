/*
 * Checks that a URI string has the gb scheme, the meeting host and a numeric user or guideId query
 * parameter, then builds an intent for CreateAdHocEventActivity. validateInternal throws
 * ValidationException on bad input, and getLaunchIntent re-reads the parameters with toInt and
 * toLong, so it depends on the formats validateInternal enforces.
 */
package com.sydato.android.schedule.adhoc.util

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.sydato.android.registration.SignUpForkActivity
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity
import com.sydato.persistence.BaseSessionState
import com.sydato.util.router.UriLauncher

/**
 * Uri launcher to open CreateAdHocEventActivity with a guideId and/or user
 */
class CreateMeetingUriLauncher(
        uriString: String
) : UriLauncher<Uri>(uriString) {

    private val KEY_USER = "user"
    private val KEY_GUIDE_ID = "guideId"

    override fun validateInternal(uriString: String, context: Context) {
        val uri = Uri.parse(uriString)
        if (uri.scheme != "gb")
            throw UriLauncher.ValidationException("Incorrect scheme, expected: \"gb\" actual: \"" + uri.scheme + "\"")
        if (uri.host != "meeting")
            throw UriLauncher.ValidationException("Incorrect host, expected: \"meeting\" actual \"" + uri.host + "\"")

        if (uri.getQueryParameter(KEY_USER) == null && uri.getQueryParameter(KEY_GUIDE_ID) == null)
            throw UriLauncher.ValidationException("\"user\" or \"guideId\" query param is required!")

        if (uri.getQueryParameter(KEY_USER) != null) {
            try {
                // The parsed value is discarded; the call only proves that "abc" or an
                // out-of-range number fails here rather than in getLaunchIntent.
                uri.getQueryParameter(KEY_USER)!!.toLong()
            } catch (x: NumberFormatException) {
                throw UriLauncher.ValidationException("Value of \"user\" query param must be a long!")
            }

        }

        if (uri.getQueryParameter(KEY_GUIDE_ID) != null) {
            try {
                // guideId must fit an Int, so 3000000000 is rejected even though it fits a Long.
                uri.getQueryParameter(KEY_GUIDE_ID)!!.toInt()
            } catch (x: NumberFormatException) {
                throw UriLauncher.ValidationException("Value of \"guideId\" query param must be an int!")
            }

        }
    }

    override fun getLaunchIntent(launchObject: Uri, context: Context): Intent {
        val guideId = if (launchObject.getQueryParameter(KEY_GUIDE_ID) != null) launchObject.getQueryParameter(KEY_GUIDE_ID)!!.toInt() else -1
        val user = if (launchObject.getQueryParameter(KEY_USER) != null) launchObject.getQueryParameter(KEY_USER)!!.toLong() else -1L
        var intent = CreateAdHocEventActivity.makeIntent(context, guideId, user)

        val isUserLoggedIn = BaseSessionState.getInstance().isUserLoggedIn

        // For a logged-out user, the returned intent is the one from SignUpForkActivity.getIntent,
        // which is given the create-event intent.
        if (!isUserLoggedIn) {
            intent = SignUpForkActivity.getIntent(context, intent)
        }

        return intent
    }

    override fun parseLaunchObject(uriString: String, context: Context): Uri {
        return Uri.parse(uriString)
    }
}

package com.sydato.android.registration

import android.content.Context
import com.sydato.rest.Settings

/** The pages of the terms that a new account agrees to, on the back end's host. */
fun getPrivacyPolicyUrl(context: Context): String = "${Settings.getAPIHost(context)}/privacy-policy/"

fun getTermsOfServiceUrl(context: Context): String = "${Settings.getAPIHost(context)}/terms-of-service/"

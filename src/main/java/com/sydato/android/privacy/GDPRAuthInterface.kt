package com.sydato.android.privacy

import android.webkit.JavascriptInterface
import com.sydato.persistence.BaseSessionState

/** The `GuidebookAuth` bridge of an authenticated web page: the page asks it for the signed-in user's session token. */
class GDPRAuthInterface(private val sessionState: BaseSessionState) {

    /** The session's JWT, or null when no user is signed in. */
    @JavascriptInterface
    fun getToken(): String? = if (sessionState.isUserLoggedIn) sessionState.data else null
}

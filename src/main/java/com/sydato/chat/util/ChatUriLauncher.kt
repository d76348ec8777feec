package com.sydato.chat.util

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.sydato.chat.conversation.ConversationActivity
import com.sydato.chat.createchat.CreateChatByIdActivity
import com.sydato.util.router.UriLauncher

class ChatUriLauncher(uriString: String) : UriLauncher<Uri>(uriString) {

    private val KEY_USER = "user"
    private val KEY_SID = "sid"
    private val KEY_GUIDE_ID = "guideId"
    private val KEY_CHAT_CONTEXT = "chatContext"

    override fun validateInternal(uriString: String, context: Context) {
        val uri = Uri.parse(uriString)

        if (uri.scheme != "gb") {
            throw UriLauncher.ValidationException("Incorrect scheme, expected: \"gb\" actual: \"${uri.scheme}\"")
        }

        if (uri.host != "chat") {
            throw UriLauncher.ValidationException("Incorrect host, expected: \"chat\" actual \"${uri.host}\"")
        }

        if (uri.pathSegments.size != 0) {
            throw UriLauncher.ValidationException("ChatUriLauncher expects 1 segment")
        }

        if (uri.getQueryParameter(KEY_USER) == null && uri.getQueryParameter(KEY_SID) == null) {
            throw UriLauncher.ValidationException("\"user\" or \"sid\" query param is required!")
        }

        val isUserPresent = uri.getQueryParameter(KEY_USER) != null
        if (isUserPresent) {
            // The parse only proves that user is an int and its value is discarded, so the later
            // parseInt of user in getLaunchIntent cannot throw for a validated URI.
            try {
                val ignoredUser = Integer.parseInt(uri.getQueryParameter(KEY_USER)!!)
            } catch (exception: NumberFormatException) {
                throw UriLauncher.ValidationException("Value of \"user\" query param must be an int!")
            }
        }
    }

    override fun getLaunchIntent(launchObject: Uri, context: Context): Intent {
        val guideId = if (launchObject.getQueryParameter(KEY_GUIDE_ID) != null) Integer.parseInt(launchObject.getQueryParameter(KEY_GUIDE_ID)!!) else null
        val chatContext = if (launchObject.getQueryParameter(KEY_CHAT_CONTEXT) != null) launchObject.getQueryParameter(KEY_CHAT_CONTEXT)!! else null
        val user = launchObject.getQueryParameter(KEY_USER)

        if (user != null) {
            return CreateChatByIdActivity.getIntent(context, Integer.parseInt(user), chatContext, guideId)
        } else {
            // Validation requires sid whenever user is absent, which is what keeps this !! from
            // throwing.
            val sid = launchObject.getQueryParameter(KEY_SID)!!
            return ConversationActivity.getIntent(context, sid, chatContext, guideId)
        }
    }

    override fun parseLaunchObject(uriString: String, context: Context): Uri {
        return Uri.parse(uriString)
    }

}

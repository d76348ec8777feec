/*
 * Picks the target of a chat link: the profile for a signed-in user, otherwise the screen that
 * logs in for chat.
 */
package com.sydato.android.controller.urilauncher

import android.content.Context
import android.content.Intent

import com.sydato.android.app.activity.LoginForChatActivity
import com.sydato.android.feature.user.profile.UserProfileActivity
import com.sydato.persistence.util.GlobalsUtil

class ChatIntentFactory : ModuleIntentFactory() {

    override fun createBaseIntent(uri: GuideUri, context: Context): Intent {
        // Sign-in state is read on every call, not when the factory is created.
        return if (GlobalsUtil.CURRENT_USER != null)
            // Page 0 is the messages page of the profile
            UserProfileActivity.getIntent(context, 0)
        else
            LoginForChatActivity.getIntent(context)
    }
}

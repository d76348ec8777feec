package com.sydato.android.controller.urilauncher

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sydato.module_common.GuideParams

/**
 * Opens a module's screen for the URI's guide (and space): the URI's parameters go along as extras, a number as a
 * long (the item's "id" as the screens read it), anything else as text.
 */
open class NewIntentFactory(private val activityClass: Class<out Activity>) : ModuleIntentFactory() {

    open fun getActivityClass(context: Context): Class<out Activity> = activityClass

    override fun createBaseIntent(uri: GuideUri, context: Context): Intent {
        val intent = Intent(context, getActivityClass(context))
        GuideParams(uri.spaceUid, uri.guideId).setAsExtras(intent)
        for ((key, value) in uri.parameters.all()) {
            value.toLongOrNull()?.let { intent.putExtra(key, it) } ?: intent.putExtra(key, value)
        }
        return intent
    }
}

package com.sydato.android.controller.urilauncher

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sydato.module_common.GuideParams

/**
 * Opens a module's screen for the URI's guide (and space): the URI's parameters go along as extras, a number as a
 * long (the item's "id" as the screens read it), true or false as a boolean, anything else as text; the parameters
 * that the screen reads as text ([isText]) stay text.
 */
open class NewIntentFactory @JvmOverloads constructor(
    private val activityClass: Class<out Activity>,
    private val isText: (String) -> Boolean = { false }
) : ModuleIntentFactory() {

    open fun getActivityClass(context: Context): Class<out Activity> = activityClass

    override fun createBaseIntent(uri: GuideUri, context: Context): Intent {
        val intent = Intent(context, getActivityClass(context))
        GuideParams(uri.spaceUid, uri.guideId).setAsExtras(intent)
        for ((key, value) in uri.parameters.all()) {
            // Order matters: isText first, then number, then boolean. E.g. id=7 becomes long 7,
            // grid=true boolean true, name=abc the string.
            when {
                isText(key) -> intent.putExtra(key, value)
                value.toLongOrNull() != null -> intent.putExtra(key, value.toLong())
                // Only exactly "true" or "false"; "True" stays text.
                value.toBooleanStrictOrNull() != null -> intent.putExtra(key, value.toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        return intent
    }
}

package com.sydato.android.controller.urilauncher

import android.content.Context
import android.content.Intent

/** Makes the intent of the screen a guide URI's module opens. */
abstract class ModuleIntentFactory {
    /**
     * Builds the screen's intent from the guide, space and URI parameters.
     */
    abstract fun createBaseIntent(uri: GuideUri, context: Context): Intent
}

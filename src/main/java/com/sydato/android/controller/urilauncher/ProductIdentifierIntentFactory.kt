package com.sydato.android.controller.urilauncher

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sydato.persistence.guideset.GuideSet

/** Opens a module's screen for the URI's guide, which it also names by its product identifier ("productIdentifier"). */
open class ProductIdentifierIntentFactory(activityClass: Class<out Activity>) : NewIntentFactory(activityClass) {

    /**
     * productIdentifier is null when the guide is not downloaded; all other extras are as
     * NewIntentFactory sets them.
     */
    override fun createBaseIntent(uri: GuideUri, context: Context): Intent =
        super.createBaseIntent(uri, context)
            .putExtra("productIdentifier", GuideSet.get().getDownloadedWithId(uri.guideId)?.productIdentifier)
}

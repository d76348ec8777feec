/*
 * Builds the video screen intent from the parent's product-identifier intent and adds the stream
 * address under the url extra.
 */
package com.sydato.android.controller.urilauncher

import android.content.Context
import android.content.Intent

import com.sydato.android.app.activity.video.VideoActivity

class VideoActivityIntentFactory : ProductIdentifierIntentFactory(VideoActivity::class.java) {

    public override fun createBaseIntent(
            uri: GuideUri,
            context: Context
    ): Intent {
        val intent = super.createBaseIntent(uri, context)
        val dataSource = uri.parameters
        // A template parameter takes precedence over dataSource when both are present.
        intent.putExtra("url", if (dataSource.hasKey("template")) dataSource.get("template") else dataSource.get("dataSource"))
        return intent
    }
}

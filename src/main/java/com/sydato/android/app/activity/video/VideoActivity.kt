package com.sydato.android.app.activity.video

import android.os.Bundle
import com.sydato.module_common.activity.ObservableActivity

/** A guide's video module: plays the video at the intent's "url". */
class VideoActivity : ObservableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val player = VideoPlayerView(this)
        setContentView(player)
        // Registering lets the player pause and stop with the activity.
        activityObservable.register(player.lifeCycleObserver)
        // Without a "url" extra the player stays empty.
        intent.getStringExtra("url")?.let { player.loadUrl(it) }
    }
}

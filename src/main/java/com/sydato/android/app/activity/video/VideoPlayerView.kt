package com.sydato.android.app.activity.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import com.sydato.module_common.ActivityDelegate

/** Plays a video from its URL with the platform's player and controls; pauses with its screen. */
class VideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val videoView = VideoView(context)

    /** Register with the screen's activity observable. */
    val lifeCycleObserver = object : ActivityDelegate() {
        // Only pauses; playback doesn't resume on its own.
        override fun onPause() {
            videoView.pause()
        }

        override fun onDestroy() {
            // Stops playback when the screen is destroyed.
            videoView.stopPlayback()
        }
    }

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Anchored on the video, so the controls show over it.
        videoView.setMediaController(MediaController(context).also { it.setAnchorView(videoView) })
    }

    fun loadUrl(url: String) {
        videoView.setVideoURI(Uri.parse(url))
    }
}

/*
 * Header that plays a session's video link in its VideoPlayerView and hides itself when the link
 * has no video URL.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.Link
import com.sydato.android.app.activity.video.VideoPlayerView
import com.sydato.module_common.activity.ObservableActivity

class EventVideoHeaderView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    fun initialize(videoLink: Link) {
        // When the host is an ObservableActivity, the player's lifecycle observer is registered
        // with it. Any other context skips registration, but the video still loads.
        if (context is ObservableActivity) {
            (context as ObservableActivity)
                    .activityObservable?.register(
                            findViewById<VideoPlayerView>(R.id.videoView).lifeCycleObserver)
        }

        val videoUrl = videoLink.videoUrl
        if (videoUrl != null) {
            findViewById<VideoPlayerView>(R.id.videoView).loadUrl(videoUrl)
        } else {
            visibility = View.GONE
        }
    }
}

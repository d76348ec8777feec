/*
 * A header that plays a point of interest's video. initialize registers the VideoPlayerView's
 * lifecycle observer with the hosting ObservableActivity. It then shows the header and loads the
 * URL only when the link has a video URL, and hides the header otherwise.
 */
package com.sydato.android.app.activity.guide.details.poi

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.Link
import com.sydato.android.app.activity.video.VideoPlayerView
import com.sydato.module_common.activity.ObservableActivity

class PoiVideoHeaderView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attributeSet, defStyleAttr) {
    fun initialize(videoLink: Link) {
        (context as? ObservableActivity)?.activityObservable?.register(
            findViewById<VideoPlayerView>(R.id.videoView).lifeCycleObserver
        )
        // GONE rather than INVISIBLE, so a header without video takes no layout space. The
        // observer registration above still happens in that case.
        visibility = if (videoLink.videoUrl != null) VISIBLE else GONE
        videoLink.videoUrl?.let {
            findViewById<VideoPlayerView>(R.id.videoView).loadUrl(it)
        }
    }
}

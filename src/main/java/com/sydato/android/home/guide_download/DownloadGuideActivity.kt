/*
 * Shows download guide details for a HomeGuide and its DownloadExtras, which makeIntent packs into
 * the Intent and onCreate reads back. onCreate binds both to the details view, links the view-more
 * control to the scroll view and the description, wires close and overlay taps to finish, and
 * locks orientation. finish releases that lock and fades out. Once the enter animation ends, the
 * overlay and fake status background fade in.
 */
package com.sydato.android.home.guide_download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.sydato.android.R
import com.sydato.android.home.passphrase.FakeStatusBackground
import com.sydato.android.view.Overlay
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.home.HomeGuide
import com.sydato.util.Util1

class DownloadGuideActivity : ObservableActivity() {

    /**
     * Every close path goes through here, so the fade-out and the orientation unlock always follow
     * an onCreate lock.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.fade_out)
        Util1.unlockOrientation(this)
    }

    companion object {
        val guideKey = "guide"
        val downloadExtrasKey = "downloadExtras"

        @JvmStatic
        fun makeIntent(context: Context, guide: HomeGuide, downloadExtras: DownloadExtras): Intent {
            val intent = Intent(context, DownloadGuideActivity::class.java)
            intent.putExtra(guideKey, guide)
            intent.putExtra(downloadExtrasKey, downloadExtras)
            // With SINGLE_TOP, an instance already on top of the task gets the intent instead of a
            // new one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }

        fun start(context: Context, guide: HomeGuide, downloadExtras: DownloadExtras) {
            val intent = makeIntent(context, guide, downloadExtras)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_guide)

        // Both extras are required; the !! throws if the activity was started without makeIntent's
        // extras.
        val guide = intent.getParcelableExtra<HomeGuide>(guideKey)!!
        val downloadExtras = intent.getParcelableExtra<DownloadExtras>(downloadExtrasKey)!!

        findViewById<DownloadDetailsView>(R.id.downloadDetailsView).bindObject(GuideDownloadData(guide, downloadExtras))
        findViewById<ViewMoreView>(R.id.viewMore).setScrollView(findViewById<NestedScrollView>(R.id.scrollView))
        findViewById<ViewMoreView>(R.id.viewMore).setTargetView(findViewById<DownloadDescriptionView>(R.id.detailsDescription))
        // The description's top margin becomes the scroll padding.
        findViewById<ViewMoreView>(R.id.viewMore).setScrollPadding((findViewById<DownloadDescriptionView>(R.id.detailsDescription).layoutParams as ViewGroup.MarginLayoutParams).topMargin)

        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }
        findViewById<Overlay>(R.id.overlay).setOnClickListener {
            finish()
        }

        Util1.lockActivityOrientation(this)
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()

        findViewById<Overlay>(R.id.overlay).animate().setDuration(150)
                .setInterpolator(DecelerateInterpolator())
                .alphaBy(0.5f)
                .start()

        findViewById<FakeStatusBackground>(R.id.fakeStatusBackground).animate().setDuration(150)
                .setInterpolator(DecelerateInterpolator())
                .alpha(1f)
                .start()
    }

    override fun isTranslucentStatus(): Boolean {
        return true
    }
}

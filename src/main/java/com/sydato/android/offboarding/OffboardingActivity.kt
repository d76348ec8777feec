/*
 * Shows the screen that sends the user on to another app. Decisions about the main button go to
 * OffboardingPresenter, and this activity acts as its Listener for views, download queueing and
 * intent launches. onCreate inflates the layout before it builds the presenter, because the
 * presenter's constructor may call showPendingDownload at once, and that method looks up views.
 * Analytics events record each view of the screen and each attempt to leave it, tagged with the
 * last opened guide of the space read when the activity object was created. A sticky EventBus
 * subscription closes the screen when a dismiss event arrives.
 */
package com.sydato.android.offboarding

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.app.activity.discovery.DeferredDownloadHelper
import com.sydato.android.home.view.GuideIconView
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.persistence.guide.GuideUtil
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.ui.component.Callout
import com.sydato.ui.component.ComponentButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OffboardingActivity : GuidebookActivity(), OffboardingPresenter.Listener {

    val deferredDownloadHelper = DeferredDownloadHelper()
    /**
     * Read once when the activity object is instantiated, before onCreate, so a later space change
     * does not update it for this screen.
     */
    val currentSpaceUid = SpacesManager.get().currentSpace.uid

    override fun isTranslucentStatus() = true

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, OffboardingActivity::class.java))
        }
    }

    /**
     * Records a leave attempt. guide_id is added only when the space has a last opened guide,
     * while the installed flag and the guidebook URL are always sent.
     */
    private fun fireOffboardAttemptEvent(guidebookDownloaded: Boolean, gbUrl: String) {
        val trackerEventBuilder = TrackerEventBuilder()
                .setEvent("OffboardAttempt")
                .addProperty("app_uid", getString(R.string.app_uid))
        val guide = GuideUtil.getLastOpenedGuide(currentSpaceUid)
        guide?.let {
            trackerEventBuilder.addProperty("guide_id", it.id)
        }
        trackerEventBuilder.addProperty("guidebook_is_downloaded", guidebookDownloaded)
        trackerEventBuilder.addProperty("gburl", gbUrl)
        AnalyticsTrackerUtil.trackEvent(trackerEventBuilder.build())
    }

    private fun fireOffboardViewEvent() {
        val trackerEventBuilder = TrackerEventBuilder()
                .setEvent("OffboardView")
                .addProperty("app_uid", getString(R.string.app_uid))
        val guide = GuideUtil.getLastOpenedGuide(currentSpaceUid)
        guide?.let {
            trackerEventBuilder.addProperty("guide_id", it.id)
        }

        AnalyticsTrackerUtil.trackEvent(trackerEventBuilder.build())
    }

    /**
     * Counts the hard-coded package as installed only when it exists and its version code is at
     * least 60000. A missing package is caught and reported as false rather than thrown.
     */
    private fun isGuidebookInstalled(): Boolean {
        try {
            val info = packageManager.getPackageInfo("com.sydato.android", PackageManager.GET_META_DATA)
            return info.versionCode >= 60000
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offboarding)

        // The anonymous provider defers to this activity's own check, so installation is tested
        // each time the button is clicked, not once at construction.
        val presenter = OffboardingPresenter(
            GuideUtil.getLastOpenedGuide(currentSpaceUid),
            getString(R.string.space_uid),
            object : OffboardingPresenter.GuidebookInstalledProvider {
                override fun isGuidebookInstalled(): Boolean {
                    return this@OffboardingActivity.isGuidebookInstalled()
                }
            },
            this
        )

        val subtitle = findViewById<TextView>(R.id.subtitleText)
        subtitle.text = getString(R.string.OFFBOARDING_SUBTITLE, getString(R.string.application_name))

        val openInGuidebookButton = findViewById<ComponentButton>(R.id.openInGuidebook)
        openInGuidebookButton.setOnClickListener { presenter.onClick() }

        val learnMore = findViewById<ComponentButton>(R.id.learnMore)
        learnMore.setOnClickListener { onLearnMoreClicked() }

        // Registered after the views are wired, so a sticky dismiss event that is delivered
        // straight away finishes a fully built screen. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        fireOffboardViewEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread. Because the subscription is sticky, a dismiss event posted before
     * this screen registered still closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(doe: DismissOffboardingEvent) {
        finish()
    }

    override fun showPendingDownload(guide: HomeGuide) {
        val upcomingGuideDownloadContainer = findViewById<Callout>(R.id.upcomingGuideDownloadContainer)
        upcomingGuideDownloadContainer.visibility = View.VISIBLE

        // Prefers the raw icon set when it is non-null and non-empty, and otherwise falls back to
        // the guide's regular icon.
        if (guide.iconRaw != null && !guide.iconRaw.isEmpty()) {
            val guideIconView = findViewById<GuideIconView>(R.id.guideIcon)
            guideIconView.setImageSet(guide.iconRaw)
        }
        else {
            val guideIconView = findViewById<GuideIconView>(R.id.guideIcon)
            guideIconView.setImageSet(guide.icon)
        }

        val bodyText = getString(R.string.OFFBOARDING_GUIDE_DOWNLOAD_TEXT, guide.name)
        // Bolds the first occurrence of the guide name in the formatted text. For example, a name
        // "Tour" found at index 12 gives a span from 12 to 16.
        val start = bodyText.indexOf(guide.name)
        val bodyTextSpan = SpannableStringBuilder(bodyText)
        bodyTextSpan.setSpan(StyleSpan(Typeface.BOLD), start, start + guide.name.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val guideDownloadText = findViewById<TextView>(R.id.guideDownloadText)
        guideDownloadText.text = bodyTextSpan
    }

    override fun enqueueDeferredDownload(guideId: String?, spaceUid: String) {
        // The empty lambda means nothing is done here when the helper reports back.
        deferredDownloadHelper.enqueueDownload(this, guideId, spaceUid) { }
    }

    override fun launchDeepLink(uri: String, gbUri: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(uri)
        // The event is sent before the intent starts, and it carries the guidebook URL even when
        // uri points at the store.
        fireOffboardAttemptEvent(isGuidebookInstalled(), gbUri)
        startActivity(intent)
    }

    override fun onBackPressed() {
        // finishAffinity closes this activity and those beneath it in the task, so back leaves the
        // app instead of returning to earlier screens.
        finishAffinity()
    }

    private fun onLearnMoreClicked() {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse("https://support.example/hc/en-us/articles/terminology#space")
        startActivity(intent)
    }
}

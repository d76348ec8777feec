/*
 * Shows the external conference link of the schedule item held by the hosting context, or hides
 * itself. Everything is set up once in onFinishInflate. The link is shown in a text view and an
 * image view. A tap opens it with ACTION_VIEW and a long press copies it to the clipboard, and
 * both record an AdHocEventMetrics event first. If the context is not an
 * AdHocSessionDetailsContext, or there is no schedule item or link, the view is GONE and gets no
 * listeners.
 */
package com.sydato.android.app.activity.guide.details

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.AdHocSessionDetailsContext
import com.sydato.android.schedule.adhoc.AdHocEventMetrics
import com.sydato.android.schedule.adhoc.view.ConferenceImageView
import com.sydato.util.ToastUtil

class DetailsConferenceLinkView @JvmOverloads constructor(
    context : Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    /**
     * as? gives null for other context types; onFinishInflate then hides the view and trackEvent
     * records nothing.
     */
    private val detailsContext = context as? AdHocSessionDetailsContext

    private fun copyLinkToClipboard(link: String) {
        val clipboardManager = ContextCompat.getSystemService(context, ClipboardManager::class.java)
        val clipData = ClipData.newPlainText(context.getString(R.string.ADHOC_SESSION_URL_LABEL), link)
        // When no ClipboardManager is returned, nothing is copied, but the toast still shows.
        clipboardManager?.setPrimaryClip(clipData)
        ToastUtil.showToastBottom(context, R.string.ADHOC_SESSION_URL_COPIED)
    }

    private fun trackEvent(method: AdHocEventMetrics.Method){
        detailsContext?.scheduleItem?.let {
            AdHocEventMetrics().onExternalLinkFollowed(it.guideId, it.builderId, method)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val conferenceLink = detailsContext?.scheduleItem?.externalLink
        val link = conferenceLink?.let { Uri.parse(it) }

        // Requires a non-empty link; hiding the view with no listeners means the clicks below can
        // assume a link.
        if (conferenceLink.isNullOrEmpty() || link == null) {
            visibility = View.GONE
            return
        }

        findViewById<ConferenceImageView>(R.id.conferenceImage)
            .setConferenceLink(conferenceLink)

        findViewById<TextView>(R.id.conferenceLinkText)
            .text = conferenceLink

        setOnClickListener {
            // The tap is tracked before launching, so it is counted even when no app opens the
            // link.
            trackEvent(AdHocEventMetrics.Method.TAPPED)
            val i = Intent(Intent.ACTION_VIEW, link)
            try {
                context.startActivity(i)
            } catch (e: ActivityNotFoundException) {
                // No app on the device can open this link
            }
        }

        setOnLongClickListener {
            trackEvent(AdHocEventMetrics.Method.COPIED)
            copyLinkToClipboard(conferenceLink)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
    }
}

/*
 * Sorts a conference link into empty, invalid, Google Meet, Zoom or other valid, and asks the view
 * for the matching image each time the link is set.
 */
package com.sydato.android.schedule.adhoc.presenter

import java.net.MalformedURLException
import java.net.URL

class ConferenceImagePresenter(private val view: View) {

    private var conferenceLink: String = ""

    interface View {
        fun setImage(type: LinkType)
    }

    enum class LinkType(val domain: String) {
        VALID(""),
        VALID_GOOGLE_MEET(GOOGLE_MEET_DOMAIN),
        VALID_ZOOM(ZOOM_DOMAIN),
        INVALID("INVALID"),
        EMPTY("EMPTY")
    }

    companion object {
        const val GOOGLE_MEET_DOMAIN = "meet.google.com"
        const val ZOOM_DOMAIN = "zoom.us"
    }

    fun setConferenceLink(conferenceLink: String) {
        this.conferenceLink = conferenceLink
        view.setImage(getType())
    }

    fun getType(): LinkType {
        if (conferenceLink.isEmpty()) {
            return LinkType.EMPTY
        }

        return try {
            val host = URL(conferenceLink).host

            when {
                host.contains(LinkType.VALID_GOOGLE_MEET.domain) -> LinkType.VALID_GOOGLE_MEET
                host.contains(LinkType.VALID_ZOOM.domain) -> LinkType.VALID_ZOOM
                else -> LinkType.VALID
            }
        } catch (e: MalformedURLException) {
            return LinkType.INVALID
        }
    }

    fun isLinkValid(): Boolean {
        // An empty link also counts as valid; only a malformed one does not.
        return getType() != LinkType.INVALID
    }
}

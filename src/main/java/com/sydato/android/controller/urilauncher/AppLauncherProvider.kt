/*
 * Chooses the launcher for a URI string, or returns null when the app does not handle it.
 * getLauncher filters by scheme and, for web URIs, by host patterns. It then sends sign-in links
 * and fixed hosts to their launchers and passes the rest to guideLauncher. guideLauncher parses a
 * GuideUri and pairs it with a factory from MODULES, or with the container when there is no
 * module. The three nested launchers skip validation and return the object handed to them at
 * construction.
 */
package com.sydato.android.controller.urilauncher

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sydato.android.admin.AdminActivity
import com.sydato.android.app.activity.FeedActivity
import com.sydato.android.app.activity.GoogleMapsActivity
import com.sydato.android.app.activity.InboxActivity
import com.sydato.android.app.activity.MapActivity
import com.sydato.android.app.activity.NotesActivity
import com.sydato.android.app.activity.PoisActivity
import com.sydato.android.app.activity.RssActivity
import com.sydato.android.app.activity.SwitchSpaceActivity
import com.sydato.android.app.activity.TodoActivity
import com.sydato.android.app.activity.TwitterActivity
import com.sydato.android.app.activity.WebActivity
import com.sydato.android.app.activity.guide.container.ContainerActivity
import com.sydato.android.app.activity.guide.details.poi.PoiActivity
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity
import com.sydato.android.app.activity.tour.TourActivity
import com.sydato.android.feature.photos.album.AlbumActivity
import com.sydato.android.home.HomeActivity
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity
import com.sydato.android.identity.util.IdentityIntentFactory
import com.sydato.android.schedule.ScheduleIntentFactory
import com.sydato.android.schedule.adhoc.util.CreateMeetingUriLauncher
import com.sydato.android.schedule.details.EventDetailsActivity
import com.sydato.android.session_verification.AttendanceRecordActivity
import com.sydato.android.session_verification.AttendanceVerificationActivity
import com.sydato.android.session_verification.EmailVerificationActivity
import com.sydato.attendees.AttendeesActivity
import com.sydato.chat.util.ChatUriLauncher
import com.sydato.persistence.guideset.GuideSet
import com.sydato.survey.SurveyActivity
import com.sydato.util.router.UriLauncher

/**
 * The app's URI table: which launcher opens a URI. `gb://chat`, `gb://meeting`, a space, a space's home and a magic sign-in link have their own launchers; a guide's
 * URI opens the guide (its container) or, with a module, that module's screen through the module's intent factory; a guide
 * not on the device is fetched and downloaded first, then the URI opens.
 */
class AppLauncherProvider : UriLauncher.LauncherProvider {

    override fun getLauncher(uriString: String, context: Context): UriLauncher<*>? {
        val uri = Uri.parse(uriString)
        // A scheme outside the app's defaults returns null before anything else is checked.
        if (uri.scheme !in GBUriUtil.getDefaultSchemes(context)) return null
        // For http and https the host must fully match one of the default host patterns as a
        // regex. A URI with no host is matched as the empty string, so it passes only if a pattern
        // accepts that.
        if ((uri.scheme == "http" || uri.scheme == "https") && GBUriUtil.getDefaultHosts().none { Regex(it).matches(uri.host ?: "") }) return null
        // The sign-in check runs before the host switch, so a login segment wins over any host,
        // even chat or guide.
        if (SignInUriParser.LOGIN_SEGMENT in uri.pathSegments) return SignInUriLauncher(context, uriString)
        return when (uri.host) {
            "chat" -> ChatUriLauncher(uriString)
            "profile" -> ProfileUriLauncher(uriString)
            "meeting" -> CreateMeetingUriLauncher(uriString)
            "space" -> when {
                uri.pathSegments.size == 1 -> SpaceUriLauncher(uriString, uri)
                uri.pathSegments.getOrNull(1) == "home" -> HomeUriLauncher(uriString, uri)
                else -> guideLauncher(uriString)
            }
            else -> guideLauncher(uriString)
        }
    }

    private fun guideLauncher(uriString: String): UriLauncher<*>? =
            GuideUri.parse(uriString)?.let { guideUri ->
                val factory = if (guideUri.module == null) NewIntentFactory(ContainerActivity::class.java) else MODULES[guideUri.module]
                factory?.let { GuideUriLauncher(uriString, guideUri, it) }
            }

    /** `gb://space/{uid}/home/?page=…`: the space's home screen, on that page (my_guides, explore or search). */
    private class HomeUriLauncher(uriString: String, private val uri: Uri) : UriLauncher<Uri>(uriString) {

        /**
         * Nothing to check here: getLauncher has already filtered the URI before building this
         * launcher.
         */
        override fun validateInternal(uriString: String, context: Context) {}

        override fun parseLaunchObject(uriString: String, context: Context): Uri = uri

        /**
         * The first path segment is the space uid; with no page parameter the explore page opens.
         */
        override fun getLaunchIntent(launchObject: Uri, context: Context): Intent =
            HomeActivity.makeIntent(context, launchObject.pathSegments[0], launchObject.getQueryParameter("page") ?: HomeActivity.PAGE_EXPLORE)
    }

    /** `gb://space/{uid}`: that space becomes the current one, downloaded first when the device lacks it. */
    private class SpaceUriLauncher(uriString: String, private val uri: Uri) : UriLauncher<Uri>(uriString) {

        override fun validateInternal(uriString: String, context: Context) {}

        override fun parseLaunchObject(uriString: String, context: Context): Uri = uri

        /**
         * pathSegments[0] is the uid; getLauncher builds this launcher only when there is exactly
         * one segment.
         */
        override fun getLaunchIntent(launchObject: Uri, context: Context): Intent =
            SwitchSpaceActivity.makeIntent(context, launchObject.pathSegments[0])
    }

    private class GuideUriLauncher(uriString: String, private val guideUri: GuideUri, private val factory: ModuleIntentFactory) :
        UriLauncher<GuideUri>(uriString) {

        override fun validateInternal(uriString: String, context: Context) {}

        override fun parseLaunchObject(uriString: String, context: Context): GuideUri = guideUri

        /**
         * The check runs at launch rather than when the launcher is built, so a guide downloaded
         * in the meantime opens directly. Otherwise FetchGuideDetailsActivity receives the
         * original URI string along with the guide and space.
         */
        override fun getLaunchIntent(launchObject: GuideUri, context: Context): Intent =
            if (GuideSet.get().contains(launchObject.guideId)) factory.createBaseIntent(launchObject, context)
            else FetchGuideDetailsActivity.makeIntent(context, launchObject.guideId, launchObject.spaceUid, uriString)
    }

    /** `poi/?id=…` a POI's details, `poi/?category=…` (without an id) the category's list. */
    private class PoiIntentFactory : ModuleIntentFactory() {
        /**
         * Both keep category as text, so a numeric category such as 12 stays a string instead of
         * becoming a long.
         */
        private val details = NewIntentFactory(PoiActivity::class.java) { it == "category" }
        private val list = NewIntentFactory(PoisActivity::class.java) { it == "category" }

        override fun createBaseIntent(uri: GuideUri, context: Context): Intent =
            (if (uri.parameters.hasKey("id")) details else list).createBaseIntent(uri, context)
    }

    /**
     * Keys must match the module segment exactly. A lambda returning true keeps every parameter as
     * text for that screen, so web, tour, survey and googlemaps never get numeric or boolean
     * extras.
     */
    companion object {
        /** module (the URI's segment after the guide id) to its screen */
        private val MODULES: Map<String, ModuleIntentFactory> = mapOf(
            "schedule" to ScheduleIntentFactory(),
            "attendee-badge" to IdentityIntentFactory(),
            "event" to NewIntentFactory(EventDetailsActivity::class.java),
            "poi" to PoiIntentFactory(),
            "notes" to NewIntentFactory(NotesActivity::class.java),
            "todo" to NewIntentFactory(TodoActivity::class.java),
            "attendees" to NewIntentFactory(AttendeesActivity::class.java),
            "tour" to NewIntentFactory(TourActivity::class.java) { true },
            "cards" to NewIntentFactory(MenuItemCardHomeActivity::class.java),
            "admin" to NewIntentFactory(AdminActivity::class.java),
            "chat" to ChatIntentFactory(),
            "video" to VideoActivityIntentFactory(),
            "inbox" to NewIntentFactory(InboxActivity::class.java),
            "rss" to NewIntentFactory(RssActivity::class.java),
            "web" to NewIntentFactory(WebActivity::class.java) { true },
            "map" to NewIntentFactory(MapActivity::class.java),
            "googlemaps" to NewIntentFactory(GoogleMapsActivity::class.java) { true },
            "album" to NewIntentFactory(AlbumActivity::class.java),
            "survey" to NewIntentFactory(SurveyActivity::class.java) { true },
            "feed" to NewIntentFactory(FeedActivity::class.java),
            "twitter" to NewIntentFactory(TwitterActivity::class.java),
            "attendance-verification" to NewIntentFactory(AttendanceVerificationActivity::class.java),
            "attendance-record" to NewIntentFactory(AttendanceRecordActivity::class.java),
            "verify-attendance" to NewIntentFactory(EmailVerificationActivity::class.java)
        )
    }
}

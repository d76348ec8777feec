/*
 * Resolves app URIs to intents and checks, for each kind of URI, which activity class the intent
 * names and which extras it carries; URIs that should open nothing are checked through
 * UriLauncher.launch returning false. Before each test, setUp installs guide 7 only, so URIs for
 * guide 7 resolve straight to their screens while guide 8 goes through the fetch screen. The
 * helpers open and screen are shared by every test: open builds the intent without starting
 * anything, and screen reads the target class name from it.
 */
package com.sydato.android.controller.urilauncher;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.tour.TourActivity;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.identity.IdentityActivity;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.android.session_verification.EmailVerificationActivity;
import com.sydato.chat.createchat.CreateChatByIdActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.testing.TestApp;
import com.sydato.util.router.UriLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's URI table: each kind of URI reaches its screen with what the screen reads; others open nothing. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherProviderTest {

    /** Guide 7 is on the device, guide 8 is not. */
    @Before
    public void setUp() throws Exception {
        // Installing guide 7 alone is what splits the cases below: guide 7 URIs open their screens
        // directly, while guide 8 is routed through the fetch screen.
        TestApp.installGuide("guide-7", 7, false);
    }

    private static Intent open(String uri) {
        // getIntent only builds the intent and starts nothing, so the tests inspect the intent
        // itself rather than a started activity.
        return UriLauncher.getIntent(uri, app());
    }

    private static String screen(Intent intent) {
        // getComponent must be non-null here, so every URI passed to screen has to resolve to an
        // explicit activity, or the call throws a NullPointerException.
        return intent.getComponent().getClassName();
    }

    @Test
    public void aGuideUriOpensTheGuideInItsSpace() {
        Intent guide = open("gb://guide/7");
        assertEquals(ContainerActivity.class.getName(), screen(guide));
        // The -1 default makes a missing guide id fail the assertion instead of passing by
        // accident.
        assertEquals(7, guide.getIntExtra(GuideParams.GUIDE_ID, -1));

        // The https form of the URI also carries the space segment, which arrives as a string
        // extra ("space-1") alongside the guide id.
        Intent inSpace = open("https://sample-events.example/space/space-1/guide/7/");
        assertEquals(ContainerActivity.class.getName(), screen(inSpace));
        assertEquals("space-1", inSpace.getStringExtra(GuideParams.SPACE_UID));
    }

    @Test
    public void aModuleUriOpensItsScreenThroughItsFactory() {
        assertEquals(ScheduleActivity.class.getName(), screen(open("gb://guide/7/schedule")));
        Intent badge = open("guidebook://guide/7/attendee-badge");
        assertEquals(IdentityActivity.class.getName(), screen(badge));
        // The badge URI uses the long scheme and opens the identity screen with its current-page
        // extra set to the scan-code page.
        assertEquals(IdentityActivity.Companion.getPAGE_SCAN_CODE(), badge.getIntExtra(IdentityActivity.Companion.getCURRENT_PAGE_KEY(), -1));
        Intent poi = open("gb://guide/7/poi/?id=12&category=Sponsors");
        assertEquals(PoiActivity.class.getName(), screen(poi));
        // The query value "id=12" arrives as a long extra (12L), while category is passed through
        // unchanged as a string.
        assertEquals(12L, poi.getLongExtra(ModuleActivity.ID, -1));
        assertEquals("Sponsors", poi.getStringExtra("category"));

        // Without an id, the same poi path opens the list screen instead: "category=55" stays the
        // string "55", and "grid=true" becomes a boolean extra.
        Intent category = open("gb://guide/7/poi/?category=55&grid=true");
        assertEquals(PoisActivity.class.getName(), screen(category));
        assertEquals("55", category.getStringExtra("category"));
        assertTrue(category.getBooleanExtra("grid", false));
        Intent tour = open("gb://guide/7/tour/4");
        assertEquals(TourActivity.class.getName(), screen(tour));
        // The tour id comes from a path segment and is passed as the string "4", unlike the poi
        // id, which is a long.
        assertEquals("4", tour.getStringExtra(ModuleActivity.ID));
    }

    @Test
    public void theAttendanceRecordsButtonOpensEmailVerificationForTheSession() {
        Intent verify = open("gb://guide/7/verify-attendance/?sessionId=3");
        assertEquals(EmailVerificationActivity.class.getName(), screen(verify));
        assertEquals(3L, verify.getLongExtra("sessionId", -1));
    }

    @Test
    public void aGuideNotOnTheDeviceIsFetchedThenItsUriOpens() {
        // Guide 8 is not installed, so the schedule URI opens the fetch screen with the guide id
        // taken from the path.
        Intent fetch = open("gb://space/space-1/guide/8/schedule");
        assertEquals(FetchGuideDetailsActivity.class.getName(), screen(fetch));
        assertEquals(8, fetch.getIntExtra("guideId", -1));
        // The download extras keep both the space from the URI and the whole original URI, so that
        // URI can be opened once the guide has been fetched.
        DownloadExtras extras = fetch.getParcelableExtra(FetchGuideDetailsActivity.Companion.getDownloadExtrasKey());
        assertEquals("space-1", extras.getPreferredSpace());
        assertEquals("gb://space/space-1/guide/8/schedule", extras.getLaunchUri());
    }

    @Test
    public void chatAndMeetingUrisHaveTheirOwnLaunchers() {
        assertEquals(CreateChatByIdActivity.class.getName(), screen(open("gb://chat/?user=5")));
        assertEquals(SignUpForkActivity.class.getName(), screen(open("gb://meeting/?guideId=7")));
    }

    @Test
    public void aForeignHostAnUnknownModuleOrAMalformedGuideOpensNothing() {
        // Each call fails for a different reason: a host the table does not know, a module name
        // that is not registered, and a guide id that is not a number.
        assertFalse(UriLauncher.launch("https://elsewhere.example/guide/7", app()));
        assertFalse(UriLauncher.launch("gb://guide/7/no-such-module", app()));
        assertFalse(UriLauncher.launch("gb://guide/seven", app()));
    }
}

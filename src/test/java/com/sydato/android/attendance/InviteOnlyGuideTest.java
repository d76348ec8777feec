/*
 * Tests an invite-only guide against the stub server. setUp registers guide 42 as invite-only with
 * a guest list of one address. openGuide runs the fetch screen until it finishes and opens the
 * invite screen it starts. askWith submits an email, and the tests then follow the mailed magic
 * link, or wait for the refusal the invite screen shows. Every screen opened through open is kept
 * so that tearDown can destroy it.
 */
package com.sydato.android.attendance;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.activity.ValidateMagicLinkTokenActivity;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.util.router.UriLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An invite-only guide lets in the guests on its list, through a magic link mailed to them (J06). */
@RunWith(RobolectricTestRunner.class)
public class InviteOnlyGuideTest {

    private BuilderServer server;
    /**
     * Every controller built through open, destroyed in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("expo");
        JsonObject guide = new JsonObject();
        guide.addProperty("id", 42);
        guide.addProperty("product_identifier", "guide-42");
        guide.addProperty("name", "Board retreat");
        guide.addProperty("is_invite_only", true);
        server.guides.put(42, guide);
        // Only the one listed address may get a magic link for guide 42.
        server.magicLinks.guestLists.put(42, Collections.singleton("ann@example.com"));
    }

    @After
    public void tearDown() {
        server.stop();
        opened.forEach(controller -> controller.pause().stop().destroy());
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks that the intent targets the expected screen before building it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The guide's link, fetched: the invite screen it leads to. */
    private GuideInviteActivity openGuide() {
        Activity fetch = open(FetchGuideDetailsActivity.class, FetchGuideDetailsActivity.Companion.makeIntent(app(), 42, "expo"));
        // The fetch screen finishes once the guide's details are loaded, then starts the invite
        // screen.
        TestApp.await(fetch::isFinishing);
        return open(GuideInviteActivity.class, shadowOf(app()).getNextStartedActivity());
    }

    private static void askWith(GuideInviteActivity invite, String email) {
        ((EditText) invite.findViewById(R.id.emailInput)).setText(email);
        invite.findViewById(R.id.continueButton).performClick();
    }

    /** Waits for the snackbar to say it (a snackbar shown before it goes away). */
    private static void assertSnackbar(Activity activity, int message) {
        String expected = app().getString(message);
        TestApp.await(() -> {
            // Each poll idles the main looper for 500 ms, so the snackbar appears; its text is
            // looked up from the window's decor view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
            return text != null && expected.contentEquals(text.getText());
        });
    }

    @Test
    public void aGuestOnTheListIsLetInThroughTheMagicLink() {
        GuideInviteActivity invite = openGuide();
        askWith(invite, "ann@example.com");
        // One magic link mail reaches the stub server.
        TestApp.await(() -> server.magicLinks.sent.size() == 1);
        ViewSwitcher switcher = invite.findViewById(R.id.inviteOnlyViewSwitcher);
        // After sending, the switcher shows its second child.
        TestApp.await(() -> switcher.getDisplayedChild() == 1);

        // The mailed token is put into the app's login URI, which opens the validation screen.
        String token = server.magicLinks.sent.get(0).get("token").getAsString();
        Activity link = open(ValidateMagicLinkTokenActivity.class, UriLauncher.getIntent("gb://space/expo/login/" + token, app()));
        TestApp.await(link::isFinishing);
        // Validating the token signs the user in.
        assertTrue(BaseSessionState.getInstance().isUserLoggedIn());
        // the guide is not on the device yet: it is fetched, then downloaded
        Intent guideLink = shadowOf(app()).getNextStartedActivity();
        assertEquals(FetchGuideDetailsActivity.class.getName(), guideLink.getComponent().getClassName());
        assertEquals(42, guideLink.getIntExtra("guideId", 0));

        // Now signed in with access, the invite screen finishes by itself and starts the download.
        GuideInviteActivity again = openGuide();
        TestApp.await(again::isFinishing);
        assertTrue(GuideAccessManager.get().currentUserHasAccess(42));
        assertEquals(DownloadGuideActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmailNotOnTheListOrAnotherAccountIsRefused() {
        GuideInviteActivity invite = openGuide();
        askWith(invite, "bob@example.com");
        // An address that is not on the list and a malformed one get different messages, and
        // neither sends a mail.
        assertSnackbar(invite, R.string.INVITE_VIEW_USER_NOT_ON_WHITELIST);
        askWith(invite, "not an address");
        assertSnackbar(invite, R.string.INVITE_VIEW_WHITELIST_BAD_DATA);
        assertTrue(server.magicLinks.sent.isEmpty());

        // Signing in as user 8 with an address that is not listed gives the wrong-account message.
        server.networking.addAttendee(null, 8, "Bob", "Brown", 0);
        server.networking.users.get(8).addProperty("email", "bob@example.com");
        TestApp.signIn(server, 8);
        GuideInviteActivity signedIn = openGuide();
        // The message is formatted with the signed-in user's email.
        String wrongAccount = app().getString(R.string.GUIDE_INVITE_WRONG_ACCOUNT_MESSAGE, GlobalsUtil.CURRENT_USER.getEmail());
        TestApp.await(() -> wrongAccount.contentEquals(((TextView) signedIn.findViewById(R.id.message)).getText()));
        assertFalse(signedIn.isFinishing());
        assertFalse(GuideAccessManager.get().currentUserHasAccess(42));
    }
}

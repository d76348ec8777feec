package com.sydato.android.attendance;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.sydato.android.attendance.activity.ValidateMagicLinkTokenActivity;
import com.sydato.android.attendance.event.MagicLinkInvalidEvent;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.util.router.UriLauncher;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A magic link (`…/space/{uid}/login/{token}`) signs its user in once (J33); a used one is refused. */
@RunWith(RobolectricTestRunner.class)
public class MagicLinkSignInTest {

    private BuilderServer server;
    private ActivityController<ValidateMagicLinkTokenActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        // User 4 must exist on the back end. The link's user_id names it, and the sign-in is
        // checked against its session and first name.
        server.networking.addAttendee(null, 4, "Ann", "Adams", 100);
        JsonObject link = new JsonObject();
        link.addProperty("user_id", 4);
        link.addProperty("guide_id", 7);
        link.addProperty("space_uid", "guidebook");
        link.addProperty("gb_url", "gb://space/guidebook/guide/7");
        // The key is the token, the last path segment of the links the tests open.
        server.magicLinks.links.put("tok123", link);
    }

    @After
    public void tearDown() {
        server.stop();
        // Every test calls open, which sets controller. In the refusal test this destroys only the
        // second activity.
        controller.pause().stop().destroy();
        // Sticky events stay on the default bus across tests, so a refusal posted here would
        // otherwise be seen by the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private ValidateMagicLinkTokenActivity open(String link) {
        Intent intent = UriLauncher.getIntent(link, app());
        // Checks that the URI table routes login links to this screen, rather than the screen only
        // being built by hand.
        assertEquals(ValidateMagicLinkTokenActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ValidateMagicLinkTokenActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void theLinkSignsItsUserInAndOpensItsGuide() {
        ValidateMagicLinkTokenActivity activity = open("gb://space/guidebook/login/tok123");
        // The token is checked asynchronously, and the activity finishes once the result is
        // handled.
        TestApp.await(activity::isFinishing);
        assertTrue(BaseSessionState.getInstance().isUserLoggedIn());
        // The stub maps each session token it issued to its user id, so this ties the stored
        // session to user 4.
        assertEquals(4, (int) server.sessions.get(BaseSessionState.getInstance().getData()));
        assertEquals("Ann", GlobalsUtil.CURRENT_USER.getFirstName());
        Intent guide = shadowOf(app()).getNextStartedActivity();
        assertEquals(FetchGuideDetailsActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(7, guide.getIntExtra("guideId", 0));
    }

    @Test
    public void aUsedLinkIsRefusedForItsGuide() {
        TestApp.await(open("gb://space/guidebook/login/tok123")::isFinishing);
        // Signs out so the second link cannot pass as an existing session.
        BaseSessionState.getInstance().clearData();
        // Destroys the first activity now, because open reassigns controller and tearDown reaches
        // only the last one.
        controller.pause().stop().destroy();

        ValidateMagicLinkTokenActivity again = open("gb://space/guidebook/login/tok123");
        TestApp.await(again::isFinishing);
        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());
        MagicLinkInvalidEvent refused = EventBus.getDefault().getStickyEvent(MagicLinkInvalidEvent.class);
        // A refused link still names its guide and space, carried on the sticky event.
        assertEquals(7, refused.getGuideId());
        assertEquals("guidebook", refused.getSpaceUid());
    }
}

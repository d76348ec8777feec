/*
 * Drives the space switcher against a stub back end with a signed-in user and checks two outcomes.
 * setUp starts the stub server, points the app at it and signs user 5 in. store writes a space
 * into SpacesManager, and each test hands that space to a SwitchSpaceInteractor whose listener
 * records the switched ids. An open space simply becomes current. A gated SSO space also signs the
 * user out and starts the SSO splash, whose button leads to a web sign-in page; the page's body
 * then yields the new session token.
 */
package com.sydato.android.spaces;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.spaces.view.SwitchSpaceInteractor;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Switching the current space from a space list (J07), and a gated SSO space's sign-out and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SwitchSpaceTest {

    private BuilderServer server;
    /**
     * Space ids reported through onSpaceSwitchComplete, in the order they arrive; the open-space
     * test reads the first one.
     */
    private final List<String> switched = new ArrayList<>();
    private final SwitchSpaceInteractor.SwitchSpaceListener listener = new SwitchSpaceInteractor.SwitchSpaceListener() {
        public void onSpaceSwitchComplete(String spaceId) { switched.add(spaceId); }
        public void onCancelSSOFlow() { }
    };

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        // Adds attendee 5 with no guide id, so the user exists before signIn looks them up by that
        // id.
        server.networking.addAttendee(null, 5, "Ada", "Lovelace", 0);
        TestApp.signIn(server, 5);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Saves a space named after its uid, and a non-null ssoUrl marks it as gated SSO:
     * store("expo", null) makes an open space, and store("acme", url) makes a gated one.
     */
    private static Space store(String uid, String ssoUrl) {
        Space space = new Space();
        space.setUid(uid);
        space.setName(uid);
        space.setSchemaVersion(5);
        space.setSsoUrl(ssoUrl);
        space.setIsGatedSso(ssoUrl != null);
        SpacesManager.get().update(space);
        return space;
    }

    @Test
    public void anOpenSpaceBecomesCurrentAndTheUserStays() {
        new SwitchSpaceInteractor(app(), listener).switchSpace(store("expo", null));
        assertEquals("expo", SpacesManager.get().getCurrentSpace().getUid());
        assertEquals("expo", switched.get(0));
        assertTrue(BaseSessionState.getInstance().isUserLoggedIn());
        // No started activity shows that switching to an open space needs no sign-in screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aGatedSsoSpaceSignsTheUserOutAndItsSignInPageSignsThemIn() {
        String ssoUrl = server.url() + "/sso/acme/";
        JsonObject json = new JsonObject();
        json.addProperty("uid", "acme");
        json.addProperty("sso_url", ssoUrl);
        // Registers the space on the stub server too, so when the app looks up acme there it gets
        // the same sso_url as the stored copy.
        server.spaces.put("acme", json);
        new SwitchSpaceInteractor(app(), listener).switchSpace(store("acme", ssoUrl));
        assertEquals("acme", SpacesManager.get().getCurrentSpace().getUid());
        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());
        Intent splashIntent = shadowOf(app()).getNextStartedActivity();
        assertEquals(SSOLoginSplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        ActivityController<SSOLoginSplashActivity> splash = Robolectric.buildActivity(SSOLoginSplashActivity.class, splashIntent).setup();
        // The sign-in button is the first child of the splash's content root, and it only gets its
        // click listener after set-up work finishes, hence the wait.
        View signInButton = ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0);
        TestApp.await(signInButton::hasOnClickListeners);
        signInButton.performClick();
        // The splash starts the sign-in page for a result, so the intent is read from the
        // activity, not from the application.
        Intent signIn = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
        ActivityController<SSOLoginActivity> page = Robolectric.buildActivity(SSOLoginActivity.class, signIn).setup();
        WebView webView = page.get().findViewById(R.id.webView);
        // The page loads the space's sso_url exactly as given, with the path ending in /sso/acme/.
        assertEquals(ssoUrl, shadowOf(webView).getLastLoadedUrl());

        // the page, once signed in, shows the session's token; the app reads it from the page's body
        String jwt = server.signIn(5);
        // Reporting the load as finished makes the page evaluate JavaScript. The callback is then
        // fed what that evaluation returns: a JSON string literal, hence the outer quotes and the
        // escaped inner quotes around {"jwt": token}.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, ssoUrl);
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"jwt\\\": \\\"" + jwt + "\\\"}\"");
        // The page finishes once it has stored the token and loaded the user, so the stored
        // session data and CURRENT_USER can be checked afterwards.
        TestApp.await(page.get()::isFinishing);
        assertEquals(jwt, BaseSessionState.getInstance().getData());
        assertEquals("Ada", GlobalsUtil.CURRENT_USER.getFirstName());
        // Both screens are torn down by hand, since they were built outside any shared list.
        page.pause().stop().destroy();
        splash.pause().stop().destroy();
    }
}

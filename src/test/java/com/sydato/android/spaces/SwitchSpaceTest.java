package com.sydato.android.spaces;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sydato.android.spaces.view.SwitchSpaceInteractor;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Switching the current space from a space list (J07), and a gated SSO space's sign-out and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SwitchSpaceTest {

    private BuilderServer server;
    private final List<String> switched = new ArrayList<>();
    private final SwitchSpaceInteractor.SwitchSpaceListener listener = new SwitchSpaceInteractor.SwitchSpaceListener() {
        public void onSpaceSwitchComplete(String spaceId) { switched.add(spaceId); }
        public void onCancelSSOFlow() { }
    };

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        server.networking.addAttendee(null, 5, "Ada", "Lovelace", 0);
        TestApp.signIn(server, 5);
    }

    @After
    public void tearDown() {
        server.stop();
    }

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
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aGatedSsoSpaceSignsTheUserOutAndAsksForItsSignIn() {
        new SwitchSpaceInteractor(app(), listener).switchSpace(store("acme", "https://sso.acme.example/login"));
        assertEquals("acme", SpacesManager.get().getCurrentSpace().getUid());
        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());
        assertEquals(SSOLoginSplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}

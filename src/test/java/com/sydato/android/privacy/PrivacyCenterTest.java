/*
 * Drives PrivacyCenterActivity under Robolectric against a local stub server. The activity loads
 * the server's /gdpr-webview/ page into its WebView and shows a loading view until the page
 * commits. It exposes a JavaScript bridge whose token follows the current session. When the
 * WebViewClient reports an error, the empty state replaces the web view, and its button starts a
 * new load. Each test builds its own activity controller, and tearDown takes that controller to
 * destroy.
 */
package com.sydato.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydato.android.R;
import com.sydato.persistence.BaseSessionState;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The privacy centre (J35) loads the back end's page, which gets the session through the GuidebookAuth bridge. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyCenterTest {

    private BuilderServer server;
    private ActivityController<PrivacyCenterActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        // TestApp.start points the app at this server, so server.url() is the base the activity
        // loads its page from.
        TestApp.start(server);
    }

    @After
    public void tearDown() {
        server.stop();
        // Takes the activity through pause, stop and destroy so that no live activity carries over
        // into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void thePageLoadsWithTheSessionOfTheSignedInUser() {
        BaseSessionState.getInstance().setData("jwt-of-ann");
        controller = Robolectric.buildActivity(PrivacyCenterActivity.class);
        PrivacyCenterActivity activity = controller.setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(server.url() + "/gdpr-webview/", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());

        // ShadowWebView keeps each object passed to addJavascriptInterface under its name, so the
        // test can call getToken as the page's script would.
        GDPRAuthInterface bridge = (GDPRAuthInterface) shadow.getJavascriptInterface("GuidebookAuth");
        assertEquals("jwt-of-ann", bridge.getToken());
        // Robolectric's WebView never renders, so the test fires the client's commit callback
        // itself to play the page becoming visible.
        shadow.getWebViewClient().onPageCommitVisible(webView, server.url() + "/gdpr-webview/");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        BaseSessionState.getInstance().clearData();
        // Clearing the session after the bridge was handed out makes getToken return null, which
        // shows that the bridge reads the session on each call instead of keeping the token it
        // started with.
        assertNull(bridge.getToken());
    }

    @Test
    public void aFailedPageShowsTheEmptyStateAndRetryLoadsItAgain() {
        controller = Robolectric.buildActivity(PrivacyCenterActivity.class);
        PrivacyCenterActivity activity = controller.setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Calls the four-argument onReceivedError directly with a connection error code to play an
        // unreachable server.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", server.url() + "/gdpr-webview/");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyState).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        ((com.sydato.ui.component.ComponentEmptyState) activity.findViewById(R.id.emptyState)).getButton().performClick();
        // The retry button swaps the empty state back for the loading view, as at first launch.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyState).getVisibility());
    }
}

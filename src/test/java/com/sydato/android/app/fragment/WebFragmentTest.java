package com.sydato.android.app.fragment;

import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.util.router.UriLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J20: a module's web page from the back end, and its links as the fragment handles them. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    private BuilderServer server;
    private final List<String> launched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        JsonObject guide = new JsonObject();
        guide.addProperty("id", 7);
        guide.addProperty("product_identifier", "guide-7");
        guide.addProperty("name", "Guide 7");
        guide.addProperty("allowed_domains", "example.com,127.0.0.1");
        TestApp.installBundle(server, guide);
        UriLauncher.setLauncherProvider((uri, context) -> !uri.startsWith("gb://") ? null : new UriLauncher<String>(uri) {
            protected void validateInternal(String uriString, Context context) {
            }

            protected String parseLaunchObject(String uriString, Context context) {
                return uriString;
            }

            protected Intent getLaunchIntent(String uriString, Context context) {
                launched.add(uriString);
                return new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            }
        });
    }

    @After
    public void tearDown() {
        // The provider is static, so it is cleared to keep it out of later tests.
        UriLauncher.setLauncherProvider(null);
        server.stop();
    }

    @Test
    public void aModulesPageLoadsWithTheUsersTokenAndItsLinksGoWhereTheySay() {
        // Attendee 9 is signed in so the page request carries a user token.
        server.networking.addAttendee("guide-7", 9, "Ada", "Byron", 0);
        TestApp.signIn(server, 9);
        String page = server.url() + "/media/agenda.html";
        Intent intent = new Intent(app(), WebActivity.class).putExtra(WebFragment.DATA_SOURCE_KEY, page);
        new GuideParams(7).setAsExtras(intent);
        Activity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The fragment adds the web view after the activity is set up, so settle waits for it.
        settle(() -> activity.findViewById(R.id.webviewDisplay) != null);
        WebView webView = activity.findViewById(R.id.webviewDisplay);

        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization").startsWith("jwt-"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // an app URI opens its screen
        assertTrue(client.shouldOverrideUrlLoading(webView, "gb://guide/7/poi/?id=5"));
        assertEquals("gb://guide/7/poi/?id=5", launched.get(0));
        // a phone number goes to the dialer
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+3112345"));
        assertEquals("tel:+3112345", shadowOf(activity).getNextStartedActivity().getDataString());
        // "+new" opens the page in a new web screen of the guide
        assertTrue(client.shouldOverrideUrlLoading(webView, "https+new://example.com/map"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/map", opened.getStringExtra(WebFragment.DATA_SOURCE_KEY));
        // an allowed site stays in the page
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.example.com/speakers"));
    }

    @Test
    public void aSiteTheGuideDoesNotAllowIsRefused() {
        Intent intent = new Intent(app(), WebActivity.class).putExtra(WebFragment.DATA_SOURCE_KEY, server.url() + "/media/agenda.html");
        new GuideParams(7).setAsExtras(intent);
        Activity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        settle(() -> activity.findViewById(R.id.webviewDisplay) != null);
        WebView webView = activity.findViewById(R.id.webviewDisplay);

        // A refused URL is still reported as handled (true), and an alert explains why.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.org/"));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.URL_NOT_ALLOWED_MSG),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}

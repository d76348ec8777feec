/*
 * Drives the guide download flow under Robolectric against a stub back end. Each test puts a guide
 * record into the stub server's guide map and starts FetchGuideDetailsActivity with an intent. It
 * then checks where the fetch lands: a started details sheet, a switch-space screen, or an alert
 * dialog with a given message. setUp routes every URI the app launches through a provider that
 * records it before delegating, so tests can tell whether a guide was opened. The happy path
 * clicks download on the DownloadGuideActivity sheet and checks the stored guide, its POI row, its
 * space relation and the server ping; the failure path removes the guide from the server first.
 */
package com.sydato.android.home.guide_download;

import static com.sydato.testing.TestApp.app;
import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.util.router.UriLauncher;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideDownloadTest {

    /**
     * Used as the stored guide's product_identifier and as the key for the space relation, the
     * bundle directory and the ping check.
     */
    private static final String PID = "0123456789abcdef0123456789abcdef01234567";

    private BuilderServer server;
    /**
     * Filled in launch order by the provider installed in setUp; the happy path clears it after
     * the fetch, so only launches caused by the download remain.
     */
    private final List<String> launched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server must be running before TestApp.start takes it, and the entered space
        // "space-1" matches the space used in every deep link and makeIntent call below.
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        // the app's URI table; note the guide URI the download opens
        UriLauncher.setLauncherProvider((uri, context) -> {
            // Recorded first, so the URI is kept even if the real provider fails to resolve it.
            launched.add(uri);
            return new AppLauncherProvider().getLauncher(uri, context);
        });
    }

    @After
    public void tearDown() {
        // Uninstalls the recording provider so later tests don't append to this instance's list.
        UriLauncher.setLauncherProvider(null);
        server.stop();
    }

    /**
     * Returns the same JsonObject that sits in server.guides, so properties a caller adds
     * afterwards (redeem_code, limits, flags) are what the fetch reads. The guide has one POI with
     * id 11, which the happy path loads back by that id.
     */
    private JsonObject storeGuide(int id, String productIdentifier) {
        JsonObject guide = new JsonObject();
        guide.addProperty("id", id);
        guide.addProperty("product_identifier", productIdentifier);
        guide.addProperty("name", "Expo " + id);
        guide.addProperty("description", "Three days of talks");
        JsonObject poi = new JsonObject();
        poi.addProperty("id", 11);
        poi.addProperty("guide_id", id);
        poi.addProperty("name", "Main stage");
        JsonArray pois = new JsonArray();
        pois.add(poi);
        guide.add("pois", pois);
        server.guides.put(id, guide);
        return guide;
    }

    private Activity fetch(Intent intent) {
        // setup() runs the full create-start-resume sequence, so the fetch has begun before the
        // wait.
        Activity activity = Robolectric.buildActivity(FetchGuideDetailsActivity.class, intent).setup().get();
        // Waits for any of the three ways a fetch ends: it finishes, shows a dialog, or starts
        // another screen. peekNextStartedActivity leaves the intent queued so the test can still
        // consume it.
        await(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() != null
                || shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    private String dialogMessage() {
        // Assumes the fetch ended on a dialog; with none, the cast of null passes and findViewById
        // throws a NullPointerException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aDeepLinkToAGuideNotOnTheDeviceFetchesDownloadsAndOpensIt() {
        storeGuide(42, PID);

        fetch(UriLauncher.getIntent("gb://space/space-1/guide/42", app()));
        // Drops anything recorded while the fetch ran, so launched.get(0) below is the URI the
        // download itself opens.
        launched.clear();
        Intent details = shadowOf(app()).getNextStartedActivity();
        assertEquals(DownloadGuideActivity.class.getName(), details.getComponent().getClassName());
        // Robolectric does not create started activities, so the queued intent is built into the
        // sheet by hand.
        Activity sheet = Robolectric.buildActivity(DownloadGuideActivity.class, details).setup().get();
        assertEquals("Three days of talks", ((TextView) sheet.findViewById(R.id.detailsDescription)).getText().toString());

        sheet.findViewById(R.id.downloadButtonView).performClick();

        // The download is asynchronous; an entry in launched means it has finished and handed off
        // to the guide URI.
        await(() -> !launched.isEmpty());
        assertEquals("gb://space/space-1/guide/42", launched.get(0));
        assertEquals(ContainerActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        Guide guide = GuideSet.get().getDownloadedWithId(42);
        assertNotNull(guide);
        // Reads POI 11 from the guide's own database, proving the downloaded content was stored
        // and not just the guide record.
        GuidePoi poi = guide.getDatabase(app()).getSession().getGuidePoiDao().load(11L);
        assertEquals("Main stage", poi.getName());
        assertTrue(new GuideToSpaceRelationWrapper(app()).getRelation(PID).hasSpace("space-1"));
        // Exactly one ping is expected, carrying the guide's product identifier.
        await(() -> server.pings.size() == 1);
        assertEquals(PID, server.pings.get(0).get("product_identifier").getAsString());
    }

    @Test
    public void invalidRedeemCodeSaysThePassphraseIsInvalid() {
        storeGuide(42, PID).addProperty("redeem_code", "EXPO26");

        // The string overload fetches by passphrase; "WRONG" matches no guide's redeem code.
        fetch(FetchGuideDetailsActivity.Companion.makeIntent(app(), "WRONG"));

        assertEquals(app().getString(R.string.PASSPHRASE_INVALID), dialogMessage());
    }

    @Test
    public void passphraseGuideAsksForItsCodeAndTheCodeOpensIt() {
        storeGuide(42, PID).addProperty("redeem_code", "EXPO26");

        // Asked for by id, a guide with a redeem code sends the user to SwitchSpaceActivity
        // instead of the details sheet.
        fetch(FetchGuideDetailsActivity.Companion.makeIntent(app(), 42, "space-1"));
        assertEquals(SwitchSpaceActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The lowercase "expo26" still reaches the sheet, so the code match is expected to ignore
        // case.
        fetch(FetchGuideDetailsActivity.Companion.makeIntent(app(), "expo26"));
        assertEquals(DownloadGuideActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRequiredShowsTheLoginDialog() {
        storeGuide(42, PID).addProperty("is_login_required", true);

        fetch(FetchGuideDetailsActivity.Companion.makeIntent(app(), 42, "space-1"));

        assertEquals(app().getString(R.string.LOGIN_REQUIRED_MESSAGE), dialogMessage());
    }

    @Test
    public void rateLimitedPreviewShowsTheRateLimitDialog() {
        // A preview limit of 0 leaves no previews, so the fetch stops at the rate-limit dialog.
        storeGuide(42, PID).addProperty("preview_limit", 0);

        fetch(FetchGuideDetailsActivity.Companion.makeIntent(app(), 42, "space-1"));

        assertEquals(app().getString(R.string.PREVIEW_RATE_LIMIT_MESSAGE), dialogMessage());
    }

    @Test
    public void guideForNewerAppShowsTheUpdateDialog() {
        // A minimum app version the test expects to be above the running build.
        storeGuide(42, PID).addProperty("min_app_version", 9000);

        fetch(FetchGuideDetailsActivity.Companion.makeIntent(app(), 42, "space-1"));

        assertEquals(app().getString(R.string.APP_UPDATE_REQUIRED_MESSAGE), dialogMessage());
    }

    @Test
    public void failedDownloadLeavesNoHalfGuide() {
        storeGuide(42, PID);
        fetch(FetchGuideDetailsActivity.Companion.makeIntent(app(), 42, "space-1"));
        // Opens the sheet while the guide still exists on the server, so the details load before
        // the download fails.
        Activity sheet = Robolectric.buildActivity(DownloadGuideActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        // Removing the guide only now makes the download request itself fail.
        server.guides.remove(42);

        sheet.findViewById(R.id.downloadButtonView).performClick();

        await(() -> app().getString(R.string.DOWNLOAD_FAILED).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the bundle's root directory remains but holds no bundle.zip, and no
        // space relation, GuideSet entry or launch is left behind.
        assertTrue(GuideBundle.getGuideBundleRootDirectory(PID, app()).isDirectory());
        assertNull(new GuideToSpaceRelationWrapper(app()).getRelation(PID));
        assertFalse(GuideSet.get().contains(42));
        assertFalse(new java.io.File(GuideBundle.getGuideBundleRootDirectory(PID, app()), "bundle.zip").exists());
        assertTrue(launched.isEmpty());
    }
}

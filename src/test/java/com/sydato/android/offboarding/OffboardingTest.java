/*
 * Tests the offboarding flow that sends users from a white-label build to the main app. setUp
 * installs guide 7, links it to the "guidebook" space, marks it as opened, and has the stub server
 * return an offboarding target keyed by this build's app_id. It then starts HomeActivity. The
 * main-app test waits a second and expects no OffboardingActivity. The white-label test runs
 * OffboardingManager.onAppStart with the home activity attached and checks the guide offer, store
 * link and deferred download on the resulting OffboardingActivity. It then clears the server's
 * offboarding map and runs the start again to see that activity finish.
 */
package com.sydato.android.offboarding;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.offboarding.manager.OffboardingManager;
import com.sydato.android.offboarding.manager.SharedPrefsOffboardingPersister;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A white-label app whose users moved to the main app sends them there while the back end says so (J08). */
@RunWith(RobolectricTestRunner.class)
public class OffboardingTest {

    private BuilderServer server;
    private ActivityController<HomeActivity> home;
    private ActivityController<OffboardingActivity> offboarding;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.installGuide("guide-7", 7, false);
        GuideToSpaceRelationWrapper relations = new GuideToSpaceRelationWrapper(app());
        GuideToSpaceRelation relation = relations.getOrCreateRelation("guide-7");
        relation.addSpace("guidebook");
        relations.update(relation);
        // Marking guide 7 as opened makes it the last guide, which the offboarding screen offers.
        GuideUtil.refreshGuideLastOpenDate(app(), GuideSet.get().get("guide-7"));
        // The server answers for this build's own app id, so a check made by this build gets the
        // target back.
        server.home.offboarding.put(app().getString(R.string.app_id), "gb://guide/7");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
        home.pause().stop().destroy();
        // Set only by the white-label test, hence the null check.
        if (offboarding != null) {
            offboarding.pause().stop().destroy();
        }
    }

    private Intent nextOffboarding() {
        // Drains the started-activity queue, skipping other screens, and returns null once it is
        // empty; skipped intents are consumed and lost.
        for (Intent intent; (intent = shadowOf(home.get()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(OffboardingActivity.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The app's start as a white-label app (this build is the main app), with the home screen listening. */
    private void startWhiteLabel() {
        new OffboardingManager(RetrofitProvider.newBuilderApi(OffboardingApi.class), new SharedPrefsOffboardingPersister(app()),
                false, home.get()).onAppStart();
    }

    @Test
    public void theMainAppIsNotSentAnywhere() {
        // Polls until one second of wall time has passed, giving any offboarding check time to
        // start a screen before asserting none did.
        long end = System.currentTimeMillis() + 1000;
        TestApp.await(() -> System.currentTimeMillis() > end);
        assertNull(nextOffboarding());
    }

    @Test
    public void aWhiteLabelAppOffersTheMainAppAndItsLastGuideUntilTheServerStops() {
        startWhiteLabel();
        // A one-element array lets the lambda hand the found intent out, since captured locals
        // must be effectively final.
        Intent[] started = new Intent[1];
        TestApp.await(() -> (started[0] = nextOffboarding()) != null);
        offboarding = Robolectric.buildActivity(OffboardingActivity.class, started[0]).setup();
        OffboardingActivity activity = offboarding.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upcomingGuideDownloadContainer).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.guideDownloadText)).getText().toString().startsWith("Guide 7"));

        activity.findViewById(R.id.openInGuidebook).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The button opens the store page of the main app.
        assertEquals("market://details?id=com.sydato.android", store.getDataString());
        TestApp.await(() -> !server.home.deferredDownloads.isEmpty());
        // Tapping the button also registers guide 7 as a deferred download on the server.
        assertEquals("7", server.home.deferredDownloads.values().iterator().next().get("guide_id").getAsString());

        // With the target gone, the next start-up check tells the open offboarding screen to
        // finish.
        server.home.offboarding.clear();
        startWhiteLabel();
        TestApp.await(activity::isFinishing);
    }
}

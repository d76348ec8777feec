/*
 * Robolectric tests of what the app object sets up at start: the default space, the URI launchers
 * and fragment providers it registers, how FCM pushes are shown and opened, push channel
 * subscription after a new token, and the cached user surviving a restart until logout. setUp
 * starts a new BuilderServer, starts the app against it, installs guide 7 and builds the
 * FcmService that the push tests feed messages to directly. tearDown stops the server.
 */
package com.sydato.android;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.android.util.push.FcmService;
import com.sydato.android.util.push.PushMessageHelperActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Push;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.util.router.FragmentResolver;
import com.sydato.util.router.UriLauncher;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start (SydatoApplication from the manifest), its pushes (J40) and its user between starts. */
@RunWith(RobolectricTestRunner.class)
public class SydatoApplicationTest {

    private BuilderServer server;
    /**
     * Robolectric builds the service so that tests can call onMessageReceived and onNewToken
     * directly, without a messaging connection.
     */
    private FcmService service;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.installGuide("guide-7", 7, false);
        service = Robolectric.buildService(FcmService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the notifications recorded by the shadow notification manager, so the count grows with
     * each notification posted during the test.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theStartSetsTheAppUpInItsDefaultSpace() {
        assertTrue(app() instanceof SydatoApplication);
        assertEquals(app().getString(R.string.space_uid), SpacesManager.get().getCurrentSpace().getUid());
        // UriLauncher.getIntent throws LauncherNotFoundException when no LauncherProvider is set.
        // Reaching ScheduleActivity for guide 7's schedule URI therefore shows that the start
        // registered a provider.
        assertEquals(ScheduleActivity.class.getName(), UriLauncher.getIntent("gb://guide/7/schedule", app()).getComponent().getClassName());
        // canResolve is true only when the URI's launcher intent names an activity that has a
        // registered FragmentProvider, so this checks that the poi module registered one.
        assertTrue(FragmentResolver.INSTANCE.canResolve("gb://guide/7/poi/?id=3", app()));
    }

    @Test
    public void aPushShowsOnceAndATapOpensItsScreen() {
        // The legacy payload format: a JSON string under the msg key, with the target URI in
        // gb_url.
        String legacy = "{\"gb_url\": \"gb://guide/7/schedule\", \"message\": \"Doors open at 9\", \"type_code\": 3}";
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("msg", legacy).build());
        // The same payload is delivered twice and must still produce only one notification.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("msg", legacy).build());
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        // The payload has no title field, yet the notification title is expected to name guide 7,
        // the guide in its URI.
        assertEquals("Guide 7", shown.extras.getString(Notification.EXTRA_TITLE));

        // The tap intent is taken from the notification's PendingIntent and fed into the helper
        // activity. The helper is expected to start the URI's screen and then finish itself.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Activity helper = Robolectric.buildActivity(PushMessageHelperActivity.class, tap).create().get();
        assertEquals(ScheduleActivity.class.getName(), shadowOf(helper).getNextStartedActivity().getComponent().getClassName());
        assertTrue(helper.isFinishing());

        // The newer format sits under the guidebook key. It nests the text under notification and
        // the URI and guide id under data, and sets display to true in notification_metadata.
        String alert = "{\"type_code\": 8, \"notification\": {\"body\": \"Your badge is ready\"},"
                + " \"data\": {\"gb_url\": \"gb://guide/7/attendee-badge\", \"guide_id\": 7}, \"notification_metadata\": {\"display\": true}}";
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("guidebook", alert).build());
        // A different message adds a second notification, so only the repeated message was
        // collapsed above.
        assertEquals(2, notifications().size());
        assertEquals("Your badge is ready", notifications().get(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aNewTokenSubscribesTheDeviceToTheAppGuideAndUserChannels() {
        server.networking.addAttendee(null, 5, "Ada", "Lovelace", 0);
        TestApp.signIn(server, 5);
        // a device has an id, Robolectric's only once it is set: push is set up again with it
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // initialize runs again after the device id is set, so the subscription sent for the new
        // token can carry that id.
        Push.get().initialize(app());
        service.onNewToken("fcm-token-1");
        // The subscription reaches the server in the background, so the test polls until the
        // server records one.
        TestApp.await(() -> !server.pushes.subscriptions.isEmpty());
        Map<String, String> subscription = server.pushes.subscriptions.values().iterator().next();
        assertEquals("fcm-token-1", subscription.get("registration_id"));
        assertEquals("device-1", subscription.get("device_token"));
        String channels = subscription.get("channels");
        // The channels string is passed as the assertion message, so a failure shows exactly which
        // channels were sent.
        assertTrue(channels, channels.contains("a1") && channels.contains("g7") && channels.contains("gu5"));
    }

    @Test
    public void theUserIsKeptBetweenStartsUntilTheySignOut() {
        server.networking.addAttendee(null, 5, "Ada", "Lovelace", 0);
        TestApp.signIn(server, 5);
        // Writes the signed-in user to the cache, so it can be read back after the static field is
        // cleared below.
        AccountUtil.setCurrentUser(app(), GlobalsUtil.CURRENT_USER);
        GlobalsUtil.CURRENT_USER = null; // a new start
        // With CURRENT_USER cleared, only the cache can supply the user here.
        AccountUtil.loadCurrentUserFromCache(app());
        assertEquals("Ada", GlobalsUtil.CURRENT_USER.getFirstName());

        AccountUtil.logout(app());
        // Logout ends the session on the server asynchronously. Waiting until the server's session
        // list is empty keeps the checks below from running before logout finishes.
        TestApp.await(() -> server.sessions.isEmpty());
        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());
        // After logout the cache must no longer hold the user, so loading from it leaves
        // CURRENT_USER null.
        AccountUtil.loadCurrentUserFromCache(app());
        assertNull(GlobalsUtil.CURRENT_USER);
    }
}

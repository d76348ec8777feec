/*
 * Robolectric tests that walk a downloaded guide's tour. setUp stores one tour with two stops and
 * one audio track in guide 7's database, and puts each stop's audio on the stub server. beginTour
 * drives the overview's action button and the on-site choice, then waits for the next screen to
 * start. navigate builds that screen; page reads the pager's current page; and enterGeofence fakes
 * a geofence entry. The audio player service is built in setUp and handed to bindService, so tests
 * check isPlaying on the same instance the screens use.
 */
package com.sydato.android.app.activity.tour;

import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** J22: a tour of a downloaded guide, from its overview through its stops (geofences, audio) to its conclusion. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TourTest {

    private BuilderServer server;
    /**
     * Both screen controllers stay null until a test builds them, and tearDown skips the null
     * ones.
     */
    private ActivityController<TourActivity> overview;
    private ActivityController<TourNavigationActivity> navigation;
    private ServiceController<AudioPlayerService> service;

    /** Guide 7 with the tour "Old Town": the fountain then the tower, each with its audio in one track. */
    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        TestApp.installGuide("guide-7", 7, false);
        DaoSession guide = Persistence.GUIDE_SESSION.get(7L);
        // Tour id 1 in guide 7 is the id that overviewIntent passes as the string "1".
        guide.getGuideTourDao().insert(new GuideTour(1L, 7, "Old Town", "<p>A walk</p>", "cover.jpg", "Thanks for walking", null, null, false));
        // The last argument orders the stops: the fountain (0) comes before the tower (1), so the
        // first page leads to the fountain.
        guide.getGuideTourStopDao().insert(new GuideTourStop(11L, 1L, "Fountain", "The old fountain", 52.1, 4.1, 0));
        guide.getGuideTourStopDao().insert(new GuideTourStop(12L, 1L, "Tower", "The bell tower", 52.2, 4.2, 1));
        // Track 5 is the only track, so beginTour goes straight to navigation; adding a second
        // track makes it open the track chooser instead.
        guide.getGuideTourMediaTrackDao().insert(new GuideTourMediaTrack(5L, 1L, "English", 0));
        for (String stop : new String[]{"11", "12"}) {
            // Each stop's audio is served at /media/tour/<stop id>.wav, and its media row links
            // track 5 and that stop to the URL; for example "12" gives stop 12 and
            // .../media/tour/12.wav.
            server.media.put("tour/" + stop + ".wav", ("RIFF audio of stop " + stop).getBytes(StandardCharsets.UTF_8));
            guide.getGuideTourMediaDao().insert(new GuideTourMedia(null, 5L, Long.valueOf(stop), false, server.url() + "/media/tour/" + stop + ".wav"));
        }
        // Every data source reports a 60,000 ms duration with no preparation delay, so the shadow
        // player can prepare and play the stub files.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Fine location is granted beforehand because geofencing needs it.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // the navigation binds the audio player service: Robolectric hands it this one
        service = Robolectric.buildService(AudioPlayerService.class).create();
        // Binding to AudioPlayerService returns this controller's binder, so the activity talks to
        // the service the test inspects.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AudioPlayerService.class),
                service.get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        // The navigation is torn down before the overview it was started from.
        for (ActivityController<?> screen : new ActivityController<?>[]{navigation, overview}) {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
        service.destroy();
        server.stop();
    }

    private Intent overviewIntent() {
        Intent intent = new Intent(app(), TourActivity.class);
        // The guide params go in as extras, and the tour id is given as a string.
        new GuideParams(7).setAsExtras(intent);
        return intent.putExtra("id", "1");
    }

    /** Begins the tour on site from its overview: the audio is downloaded, then the navigation starts. */
    private Intent beginTour() {
        overview = Robolectric.buildActivity(TourActivity.class, overviewIntent()).setup();
        overview.get().findViewById(R.id.actionButton).performClick();
        // tourLocal picks taking the tour on site, which starts the audio download.
        ShadowDialog.getLatestDialog().findViewById(R.id.tourLocal).performClick();
        // The one-element array lets the lambda hand back the intent; settle polls until the
        // download is done and an activity has been started.
        Intent[] started = new Intent[1];
        settle(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    private void navigate(Intent intent) {
        navigation = Robolectric.buildActivity(TourNavigationActivity.class, intent).setup();
        // Idling the main looper runs posted work, so the first page is in place before a test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page() {
        ViewPager pager = navigation.get().findViewById(R.id.viewPager);
        // Pages are tagged with their position, so the current page is the view whose tag equals
        // getCurrentItem.
        return pager.findViewWithTag(pager.getCurrentItem());
    }

    /** Play services sends this when the device enters a stop's geofence. */
    private void enterGeofence() {
        Location location = new Location("fused");
        // The extras are the ones Play services' geofencing event reads; transition 1 is
        // GEOFENCE_TRANSITION_ENTER, and setPackage keeps the broadcast inside the app.
        navigation.get().sendBroadcast(new Intent(GeofenceReceiver.ACTION).setPackage(app().getPackageName())
                .putExtra("com.google.android.location.intent.extra.transition", 1)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void walkingTheTourShowsEachStopAndPlaysItsAudio() {
        // the track's audio is not on the device yet: beginning the tour downloads it first
        assertEquals(2, new TourMediaFileManager("guide-7", Persistence.TOUR_PERSISTENCE.get(7L)).getRequiredMedia(app(), 1, 5).size());
        Intent intent = beginTour();
        assertEquals(TourNavigationActivity.class.getName(), intent.getComponent().getClassName());
        // The second stop's file already exists when navigation starts, so the whole track was
        // fetched first.
        assertTrue(TourMediaFileManager.getMediaFile(app(), server.url() + "/media/tour/12.wav").exists());

        navigate(intent);
        assertTrue(page() instanceof TourEnrouteView);
        assertEquals("Fountain", ((TextView) page().findViewById(R.id.stopName)).getText().toString());
        enterGeofence();

        // Entering the fountain's geofence swaps the en-route page for the stop page.
        assertTrue(page() instanceof TourStopView);

        // The stop page's next button leads on to the en-route page for the tower.
        page().findViewById(R.id.nextScreenButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tower", ((TextView) page().findViewById(R.id.stopName)).getText().toString());
        enterGeofence();
        // The stop page shows its name in R.id.name, where the en-route page used R.id.stopName.
        assertEquals("Tower", ((TextView) page().findViewById(R.id.name)).getText().toString());

        page().findViewById(R.id.playPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.get().isPlaying());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // While playing, the service posts a notification titled with the current stop.
        assertEquals("Tower", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));

        // A second click on the same button pauses.
        page().findViewById(R.id.playPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.get().isPlaying());
    }

    @Test
    public void unpluggingTheHeadsetPausesTheAudio() {
        navigate(beginTour());
        enterGeofence();
        page().findViewById(R.id.playPause).performClick();
        assertTrue(service.get().isPlaying());
        // the player started its service (to keep playing): the system hands it the start
        service.get().onStartCommand(shadowOf(app()).getNextStartedService(), 0, 1);

        // The system sends this broadcast when a headset is unplugged.
        app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.get().isPlaying());
    }

    @Test
    public void finishingTheLastStopShowsTheConclusion() {
        navigate(beginTour());
        // Each pass enters the current stop and presses next; idling two seconds lets delayed
        // transitions finish, and the next press after the second stop leads to the conclusion.
        for (int stop = 0; stop < 2; stop++) {
            enterGeofence();
            page().findViewById(R.id.nextScreenButton).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertTrue(page() instanceof TourConclusionView);
        // the tour is over: it begins again from its first stop
        assertFalse(Persistence.TOUR_PERSISTENCE.get(7L).getGuideTour(1L).isTourStarted("guide-7"));
    }

    @Test
    public void audioThatFailedToDownloadIsDownloadedOnRetry() {
        // The tower's audio is removed so its download fails, and the bytes are kept to put back.
        byte[] tower = server.media.remove("tour/12.wav");
        overview = Robolectric.buildActivity(TourActivity.class, overviewIntent()).setup();
        overview.get().findViewById(R.id.actionButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tourLocal).performClick();
        // settle waits for an AlertDialog whose positive button reads RETRY, and keeps it in the
        // array.
        AlertDialog[] retry = new AlertDialog[1];
        settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && app().getString(R.string.RETRY)
                .contentEquals((retry[0] = (AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));

        // With the file back on the server, retrying completes the download and the navigation
        // starts.
        server.media.put("tour/12.wav", tower);
        retry[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        settle(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(TourNavigationActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(TourMediaFileManager.getMediaFile(app(), server.url() + "/media/tour/12.wav").exists());
    }

    @Test
    public void aTourWithSeveralTracksAsksForOneAndDownloadsItsAudio() {
        // A second track for tour 1 makes beginning the tour open the chooser.
        Persistence.GUIDE_SESSION.get(7L).getGuideTourMediaTrackDao().insert(new GuideTourMediaTrack(6L, 1L, "Nederlands", 1));
        Intent chooser = beginTour();
        assertEquals(TourTrackSelectionActivity.class.getName(), chooser.getComponent().getClassName());

        ActivityController<TourTrackSelectionActivity> tracks = Robolectric.buildActivity(TourTrackSelectionActivity.class, chooser).setup();
        // The content root's first child holds one row per track; the first row's first child is
        // the button for track 5 (order 0).
        ViewGroup buttons = (ViewGroup) ((ViewGroup) tracks.get().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(0)).getChildAt(0).performClick();
        Intent[] started = new Intent[1];
        settle(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(TourNavigationActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(5L, started[0].getLongExtra("trackId", 0));
        assertTrue(TourMediaFileManager.getMediaFile(app(), server.url() + "/media/tour/11.wav").exists());
        // This controller is local to the test, so tearDown does not destroy it.
        tracks.pause().stop().destroy();
    }
}

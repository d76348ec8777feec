/*
 * Drives the session attendance screens end to end against a stub server. startWithSession builds
 * a guide holding session 41 with three attendees and a signed-in user allowed to verify, and each
 * test seeds the session's capacity and records before opening a screen. Badge scans are fed by
 * setting a Fotoapparat scene, after which settle pumps the main looper until the screen reaches
 * the expected state. Results are checked both on screen and in the server's stored records, and
 * sounds are tracked through the media player shadows collected in setUp. startWithSession,
 * intentFor, drawnText and settle are also used by the attendance record tests.
 */
package com.sydato.android.session_verification;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.controller.EventProvider;
import com.sydato.android.identity.ConnectionCardTest;
import com.sydato.android.identity.IdentityTest;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.session_verification.view.ManualVerificationCard;
import com.sydato.models.GBPermission;
import com.sydato.models.User;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.fotoapparat.Fotoapparat;

/** J31: verifying a session's attendees by scanning their badges or by their email. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceVerificationTest {

    /**
     * The guide's uid, used for attendees and permissions on the stub server. The app's side
     * refers to the same guide by id 7.
     */
    static final String PID = "guide-7";
    static final long SESSION = 41;
    /**
     * Badge payload the scanner reads for Ann Adams. Scanning it acts on the record for 1002.
     */
    static final String ANN = "i=1002&ii=imp-2&f=Ann&l=Adams";

    private BuilderServer server;
    private ActivityController<? extends Activity> screen;
    /**
     * Every media player shadow created during a test, in creation order, so a test can tell which
     * player was prepared.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** A guide with the session, three attendees, and user 1 signed in with the right to verify attendance. */
    static BuilderServer startWithSession() throws Exception {
        BuilderServer server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        TestApp.installGuide(PID, 7, false);
        // The session is stored locally as guide 7's event "Keynote", which the scanner shows as
        // its subtitle.
        Persistence.GUIDE_SESSION.get(7L).getGuideEventDao()
                .insert(new GuideEvent(SESSION, 7, "Keynote", false, "2026-12-11T09:00", "2026-12-11T10:00"));
        server.networking.addAttendee(PID, 1, "Cy", "Cole", 100);
        // Only Ann has an email, which the email verification test types in.
        server.networking.addAttendee(PID, 2, "Ann", "Adams", 100).addProperty("email", "ann@example.com");
        server.networking.addAttendee(PID, 3, "Bo", "Brown", 100);
        // Only user 1 holds GUIDE_VERIFY_ATTENDEE on this guide, so signing in as user 2 later
        // hides the tools.
        server.permissions.put(PID, Collections.singletonMap(1, Collections.singletonList("GUIDE_VERIFY_ATTENDEE")));
        TestApp.signIn(server, 1);
        // the session's tools show only once the permission is known: the app has fetched it
        boolean[] granted = {false};
        // The result arrives through a listener, so it is kept in a one-element array the lambda
        // can write to. The listener is registered before checkPermissions so the answer cannot be
        // missed.
        PermissionManager.PermissionListener listener = (permission, isGranted) -> granted[0] = isGranted;
        PermissionManager.getInstance().addPermissionListener(listener, PID, GBPermission.GUIDE_VERIFY_ATTENDEE);
        PermissionManager.getInstance().checkPermissions(GuideSet.get().get(PID));
        TestApp.await(() -> granted[0]);
        // Removed so the listener does not outlive this setup.
        PermissionManager.getInstance().removePermissionListener(listener);
        return server;
    }

    static Intent intentFor(Class<? extends Activity> activity) {
        Intent intent = new Intent(app(), activity);
        // Every session screen in these tests is opened with guide 7's params and the long
        // sessionId extra built here.
        new GuideParams(7).setAsExtras(intent);
        intent.putExtra("sessionId", SESSION);
        return intent;
    }

    /** The text a view draws (its children's too). */
    static String drawnText(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw. Drawing into a canvas lets Robolectric's canvas shadow record each piece of text
        // drawn, in order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            // Pieces drawn separately are joined with one space. A count drawn as several pieces
            // still compares as one string.
            text.append(i == 0 ? "" : " ").append(drawn.getDrawnTextEvent(i).text);
        }
        return text.toString();
    }

    /** Runs the main looper, its clock moving (animations end), until the condition holds. */
    public static void settle(BooleanSupplier condition) {
        // The 10 second limit is wall-clock time, not looper time, so a condition that never holds
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances the looper's clock by 20 ms so posted and delayed work,
            // animations included, runs. The short real sleep gives work on other threads time to
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, since settle declares no checked
                // exceptions.
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = startWithSession();
        // The scanner needs the camera permission granted up front.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Every sound source reports a 100 ms duration and no preparation delay, so players can
        // reach PREPARED without real media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        // The scene is static, so it is cleared to keep one test's badge from reaching the next.
        Fotoapparat.setScene(null);
        server.stop();
    }

    private Activity open(Class<? extends Activity> activity) {
        screen = Robolectric.buildActivity(activity, intentFor(activity));
        return screen.setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scans the badge and waits for the manual verification card's action. */
    private ManualVerificationCard scanForManualCard(Activity activity, String badge, String title) throws Exception {
        Fotoapparat.setScene(IdentityTest.sceneShowing(badge));
        ManualVerificationCard card = activity.findViewById(R.id.manualVerificationCard);
        // Both the expected title and a non-empty action label must be present before the card is
        // returned, so callers can read and tap the action at once.
        settle(() -> card.getTitle().getText().toString().equals(title) && !ConnectionCardTest.actionText(card.getAction()).isEmpty());
        // Cleared once the card shows, so later frames no longer show the badge.
        Fotoapparat.setScene(null);
        return card;
    }

    @Test
    public void aSessionsDetailsOfferItsToolsToAVerifierOnly() {
        Persistence.GUIDE_SESSION.get(7L).getGuideDao().insert(new com.sydato.persistence.guide.Guide(7L, PID, "Guide 7", null, null, null));
        screen = Robolectric.buildActivity(EventDetailsActivity.class, UriLauncher.getIntent("gb://guide/7/event/" + SESSION, app()));
        Activity details = screen.setup().get();
        // The scan tool must start the verification screen carrying the session id. The -1 default
        // makes a missing extra fail the comparison.
        details.findViewById(R.id.scanAttendeeCode).performClick();
        Intent scan = shadowOf(details).getNextStartedActivity();
        assertEquals(AttendanceVerificationActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(SESSION, scan.getLongExtra("sessionId", -1));
        details.findViewById(R.id.viewAttendanceRecord).performClick();
        assertEquals(AttendanceRecordActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy();
        // in the guide's container, the session's details fragment
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ((AppCompatActivity) screen.get()).getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                new EventProvider().createFragment(EventDetailsActivity.getIntent(app(), 7, SESSION), 7, null)).commitNow();
        // The tool must also appear when the details are a fragment inside another activity.
        // commitNow adds that fragment synchronously, so its views can be looked up at once.
        assertNotNull(screen.get().findViewById(R.id.scanAttendeeCode));
        screen.pause().stop().destroy();

        // User 2 lacks the verify permission, so the scan tool is absent from the layout, not
        // merely hidden.
        TestApp.signIn(server, 2);
        screen = Robolectric.buildActivity(EventDetailsActivity.class, EventDetailsActivity.getIntent(app(), 7, SESSION));
        assertNull(screen.setup().get().findViewById(R.id.scanAttendeeCode));
    }

    @Test
    public void aRegisteredAttendeesBadgeIsVerifiedWithTheSuccessSoundAndTheCapacityCounts() throws Exception {
        // Capacity 2 with 1002 registered but not yet verified, so the scan should verify Ann at
        // once.
        server.sessionAttendance.addSession(SESSION, 2, new int[]{1002});
        Activity activity = open(AttendanceVerificationActivity.class);
        // The subtitle is the session title stored locally in startWithSession.
        assertEquals("Keynote", text(activity, R.id.scanSubtitle));
        View capacity = activity.findViewById(R.id.capacityContainer);
        // The capacity shows only once loaded, so its text is read after it becomes visible.
        settle(() -> capacity.getVisibility() == View.VISIBLE);
        assertEquals("0 of 2 verified", drawnText(capacity));

        Fotoapparat.setScene(IdentityTest.sceneShowing(ANN));
        settle(() -> text(activity, R.id.scannedUserName).equals("Ann Adams"));
        assertEquals("Attendance verified", text(activity, R.id.scanCardSubtitle));
        assertTrue(server.sessionAttendance.findRecord(SESSION, 1002).get("verified").getAsBoolean());
        // Two players exist. After a successful verification the second one created is prepared
        // and the first is not.
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(1).getState());
        settle(() -> drawnText(capacity).equals("1 of 2 verified"));
    }

    @Test
    public void anAlreadyVerifiedAttendeesRecordCanBeDeleted() throws Exception {
        // Capacity 0 and Ann already verified, so the scan must offer deletion instead of
        // verifying again.
        server.sessionAttendance.addSession(SESSION, 0, new int[]{1002});
        server.sessionAttendance.markVerified(SESSION, 1002);
        Activity activity = open(AttendanceVerificationActivity.class);

        ManualVerificationCard card = scanForManualCard(activity, ANN, "Already verified");
        assertEquals("Ann has already been verified for this session.", card.getSubtitle().getText().toString());
        assertEquals("Delete record", ConnectionCardTest.actionText(card.getAction()));
        // The second player stays unprepared, so no success sound plays for a repeat scan.
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, players.get(1).getState());
        card.getAction().performClick();
        settle(() -> text(activity, R.id.scanCardSubtitle).equals("Attendance record deleted"));
        // Deleting keeps the record but clears its verified flag.
        assertFalse(server.sessionAttendance.findRecord(SESSION, 1002).get("verified").getAsBoolean());
    }

    @Test
    public void anUnregisteredAttendeeIsVerifiedOnlyWhenTheManagerSaysSo() throws Exception {
        // Only 1002 is registered, so Bo's badge belongs to someone not registered. With capacity
        // 0 the card reads "Not registered", not "Session full".
        server.sessionAttendance.addSession(SESSION, 0, new int[]{1002});
        Activity activity = open(AttendanceVerificationActivity.class);

        ManualVerificationCard card = scanForManualCard(activity, "i=1003&ii=imp-3&f=Bo&l=Brown", "Not registered");
        assertEquals("Bo is not registered for this session.", card.getSubtitle().getText().toString());
        // Nothing is written to the server until the manager chooses to verify anyway.
        assertNull(server.sessionAttendance.findRecord(SESSION, 1003));
        assertEquals("Verify anyway", ConnectionCardTest.actionText(card.getAction()));
        card.getAction().performClick();
        settle(() -> text(activity, R.id.scannedUserName).equals("Bo Brown"));
        assertEquals("Attendance verified", text(activity, R.id.scanCardSubtitle));
        assertTrue(server.sessionAttendance.findRecord(SESSION, 1003).get("verified").getAsBoolean());
    }

    @Test
    public void aFullSessionVerifiesNoOneAutomatically() throws Exception {
        // Capacity 1 with 1003 already verified fills the session. Even registered Ann then gets
        // the manual card, and no record for 1002 is written.
        server.sessionAttendance.addSession(SESSION, 1, new int[]{1002, 1003});
        server.sessionAttendance.markVerified(SESSION, 1003);
        Activity activity = open(AttendanceVerificationActivity.class);

        scanForManualCard(activity, ANN, "Session full");
        assertNull(server.sessionAttendance.findRecord(SESSION, 1002));
    }

    @Test
    public void aBadgeOfNoAttendeeIsReported() throws Exception {
        Activity activity = open(AttendanceVerificationActivity.class);

        // The badge names an attendee the stub server does not have.
        Fotoapparat.setScene(IdentityTest.sceneShowing("i=1099&ii=imp-99&f=Di&l=Dent"));
        // The snackbar's text view exists only once the snackbar is shown.
        settle(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("No attendee was found with this code", text(activity, com.google.android.material.R.id.snackbar_text));
        assertTrue(server.sessionAttendance.records.isEmpty());
    }

    @Test
    public void losingThePermissionDuringASessionClosesTheScanner() throws Exception {
        Activity activity = open(AttendanceVerificationActivity.class);

        // The permission is removed only on the server, after the screen has opened. The scan that
        // follows must still write no record.
        server.permissions.remove(PID);
        Fotoapparat.setScene(IdentityTest.sceneShowing(ANN));
        settle(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You no longer have access to this.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(activity::isFinishing);
        assertTrue(server.sessionAttendance.records.isEmpty());
    }

    @Test
    public void anAttendeeIsVerifiedByEmail() {
        server.sessionAttendance.addSession(SESSION, 0, new int[]{1002});
        Activity activity = open(EmailVerificationActivity.class);
        EditText email = activity.findViewById(R.id.userEmail);
        View add = activity.findViewById(R.id.addRecordAction);

        email.setText("ann@");
        // An incomplete address leaves the add action at 0.7 alpha, and a complete one raises it
        // to 1.
        assertEquals(0.7f, add.getAlpha(), 0f);
        email.setText("ann@example.com");
        assertEquals(1f, add.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        add.performClick();
        // The typed address matches Ann's email set in startWithSession. The card shows her name,
        // and the field is emptied for the next entry.
        settle(() -> text(activity, R.id.scannedUserName).equals("Ann Adams"));
        assertTrue(server.sessionAttendance.findRecord(SESSION, 1002).get("verified").getAsBoolean());
        assertEquals("", email.getText().toString());
    }

    @Test
    public void theAttendanceManagerRoleNoticeShowsOncePerGuideAndUser() {
        Guide guide = GuideSet.get().get(PID);
        User user = GlobalsUtil.CURRENT_USER;
        // The notice is due once per guide and user: shouldShow is true before it is seen and
        // false after it is dismissed.
        assertTrue(AttendanceManagerRoleGrantedActivity.shouldShow(app(), guide, user));
        AttendanceManagerRoleGrantedActivity.start(app(), guide, user);
        // Robolectric records the intent that start sends instead of launching it, so the activity
        // is built from that recorded intent.
        screen = Robolectric.buildActivity(AttendanceManagerRoleGrantedActivity.class, shadowOf(app()).getNextStartedActivity());
        Activity activity = screen.setup().get();
        assertEquals("You have been given the Attendance Manager role: you can verify the attendance of sessions from their details.",
                text(activity, R.id.roleMessage));

        activity.findViewById(R.id.dismiss).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(AttendanceManagerRoleGrantedActivity.shouldShow(app(), guide, user));
    }
}

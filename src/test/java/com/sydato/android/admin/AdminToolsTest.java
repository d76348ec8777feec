/*
 * Robolectric tests of the admin screens for guide 7: the tools list and its publish header,
 * editing and cancelling sessions, sending and opening announcements, and the refusal once the
 * server no longer grants admin rights. setUp registers the guide on the server, gives attendee 5
 * MOBILE_ADMIN and GUIDE_PUBLISH, adds two menu items, two locations and two sessions, signs in,
 * and waits until the PermissionManager listener reports the admin grant. Tests build activities
 * with Robolectric, follow the intents those activities start by using next, and poll with settle
 * until asynchronous loads show in the views. tearDown removes the listener and the theme and
 * stops the server, so no test sees another test's state.
 */
package com.sydato.android.admin;

import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.admin.notifications.activity.AdminNotificationsActivity;
import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** J36-J38: an admin's tools, publishing, sessions and announcements; the back end refusing a user who is no admin. */
@RunWith(RobolectricTestRunner.class)
public class AdminToolsTest {

    private static final String PID = "guide-7";
    /**
     * The sessions are dated three days after the run, so they are always in the future. The same
     * date string is reused later to check that start_time survives an edit.
     */
    private static final String DAY = java.time.LocalDate.now().plusDays(3).toString();
    private BuilderServer server;
    /**
     * A one-element array lets the lambda below store the latest grant state. setUp waits for
     * true, and the last test waits for false.
     */
    private final boolean[] admin = {false};
    /**
     * The listener is registered for MOBILE_ADMIN on this guide only. PermissionManager is a
     * shared singleton, so tearDown has to remove the listener again.
     */
    private final PermissionManager.PermissionListener listener = (permission, granted) -> admin[0] = granted;

    /** Ada (5) is an admin of guide 7, which has a schedule and an inbox (9), and may publish it. */
    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        ThemeManager.setCurrentTheme(new AppTheme());
        TestApp.installGuide(PID, 7, false);
        // There are two menu items: the first is named Schedule, and the second carries an inbox
        // URI with i=9. The first test expects the tools list to show the schedule and
        // notifications, and expects the inbox intent to carry i=9.
        Persistence.GUIDE_SESSION.get(7L).getGuideMenuItemDao().insert(new GuideMenuItem(1L, 7L, "Agenda", "Schedule", 1, null, null, null));
        Persistence.GUIDE_SESSION.get(7L).getGuideMenuItemDao().insert(new GuideMenuItem(2L, 7L, "News", "Messages", 2, "gb://guide/7/inbox?i=9", null, null));
        JsonObject guide = new JsonObject();
        guide.addProperty("product_identifier", PID);
        server.guides.put(7, guide);
        server.networking.addAttendee(PID, 5, "Ada", "Lovelace", 0);
        // Only user 5 holds these grants, filed under the guide's product identifier. The last
        // test removes this entry to withdraw them.
        server.permissions.put(PID, Collections.singletonMap(5, Arrays.asList("MOBILE_ADMIN", "GUIDE_PUBLISH")));
        TestApp.signIn(server, 5);
        PermissionManager.getInstance().addPermissionListener(listener, PID, GBPermission.MOBILE_ADMIN);
        // The permission check runs asynchronously, so the await below blocks until the listener
        // sets admin[0] to true.
        PermissionManager.getInstance().checkPermissions(GuideSet.get().get(PID));
        TestApp.await(() -> admin[0]);
        server.admin.addLocation(7, 1, "Hall A", "1 Main Street");
        server.admin.addLocation(7, 2, "Hall B", "2 Main Street");
        // The keynote's last argument matches Hall A's id 1, and its edit screen is expected to
        // show Hall A. The workshop is added without that argument.
        server.admin.addSession(7, 100, "Keynote", DAY + "T09:00:00.000Z", DAY + "T10:00:00.000Z", 1);
        server.admin.addSession(7, 101, "Workshop", DAY + "T11:00:00.000Z", DAY + "T12:00:00.000Z");
    }

    @After
    public void tearDown() {
        PermissionManager.getInstance().removePermissionListener(listener);
        ThemeManager.setCurrentTheme(null);
        server.stop();
    }

    /**
     * Every admin screen is opened for guide 7 by putting GuideParams extras on an explicit
     * intent.
     */
    private static Intent forGuide(Class<? extends Activity> screen) {
        Intent intent = new Intent(app(), screen);
        new GuideParams(7).setAsExtras(intent);
        return intent;
    }

    /** The screen the activity started last, opened. */
    private static Activity next(Activity from) {
        // getNextStartedActivity uses up the oldest started intent that has not been taken yet, so
        // each call moves on to the next screen the activity launched.
        Intent started = shadowOf(from).getNextStartedActivity();
        // setup runs create, start and resume, so the returned screen has its views ready.
        return Robolectric.buildActivity(activityClass(started), started).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            // The intent carries only the class name, but buildActivity needs the class itself, so
            // it is loaded by name.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View root, int id) {
        // Looks the id up under the given root, so ids that repeat in several rows or headers are
        // read from the intended one.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void theToolsListTheGuidesModulesAndPublishingMakesTheChangesLive() {
        // The guide starts out unpublished, so the header shows the unpublished notice before
        // publishing is tried.
        server.admin.published.put(7, false);
        ActivityController<AdminActivity> controller = Robolectric.buildActivity(AdminActivity.class, forGuide(AdminActivity.class)).setup();
        Activity activity = controller.get();
        View header = activity.findViewById(R.id.publishUpdatesHeader);
        settle(() -> app().getString(R.string.UNPUBLISHED_UPDATES_EXCLAMATION).equals(text(header, R.id.title)));
        assertEquals(View.VISIBLE, header.getVisibility());

        ViewGroup tools = activity.findViewById(R.id.guideActionLayout);
        // Children 0, 2 and 4 are checked by position, so the test fixes the order of the tools
        // layout.
        assertEquals(app().getString(R.string.SCHEDULE), text(tools.getChildAt(0), R.id.title));
        assertEquals(app().getString(R.string.NOTIFICATIONS), text(tools.getChildAt(2), R.id.title));
        assertEquals(app().getString(R.string.ADMIN_INVITE_USER), text(tools.getChildAt(4), R.id.title));

        // Tapping the header action is expected to set the server's published flag for guide 7 and
        // switch the header to the published text.
        header.findViewById(R.id.action).performClick();
        settle(() -> app().getString(R.string.PUBLISHED).equals(text(header, R.id.title)));
        assertTrue(server.admin.published.get(7));

        tools.getChildAt(0).performClick();
        assertEquals(AdminSessionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // a session edited there leaves the guide unpublished: back on the tools, the header says so
        server.admin.published.put(7, false);
        // Pausing and resuming the activity is expected to fetch the publish state again, so the
        // header returns to the unpublished notice without opening a new screen.
        controller.pause().resume();
        settle(() -> app().getString(R.string.UNPUBLISHED_UPDATES_EXCLAMATION).equals(text(header, R.id.title)));
        tools.getChildAt(2).performClick();
        // The notifications tool is expected to pass inbox id 9, taken from menu item 2's URI, as
        // the extra i.
        Intent inbox = shadowOf(activity).getNextStartedActivity();
        assertEquals("9", inbox.getStringExtra("i"));
    }

    @Test
    public void anEditedSessionKeepsWhatWasNotChangedAndADeletedOneIsGoneFromTheServersSchedule() {
        Activity sessions = Robolectric.buildActivity(AdminSessionsActivity.class, forGuide(AdminSessionsActivity.class)).setup().get();
        RecyclerView list = sessions.findViewById(R.id.recyclerView);
        settle(() -> list.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand so that its view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity edit = next(sessions);
        // Waits until the edit screen has loaded the keynote, whose location shows as Hall A,
        // before renaming it.
        settle(() -> "Hall A".equals(text(edit, R.id.name)));
        ((TextView) edit.findViewById(R.id.sessionName)).setText("Opening keynote");
        edit.findViewById(R.id.location).performClick();
        Activity locations = next(edit);
        RecyclerView places = locations.findViewById(R.id.recyclerView);
        settle(() -> places.getAdapter().getItemCount() == 2);
        places.measure(0, 0);
        places.layout(0, 0, 1000, 2000);
        // Position 1 picks Hall B, whose id 2 the server's copy of the keynote is later expected
        // to hold.
        places.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric does not route results between activities that were built separately, so the
        // picker's result intent is delivered to the edit screen by hand.
        shadowOf(edit).receiveResult(new Intent(edit, locations.getClass()), Activity.RESULT_OK, shadowOf(locations).getResultIntent());
        assertEquals("Hall B", text(edit, R.id.name));

        // Saving is expected to change only the name and the location. The start time stays as set
        // up, and the guide is marked unpublished.
        shadowOf(edit).clickMenuItem(R.id.save);
        JsonObject keynote = server.admin.sessions.get(7).get(100);
        // The name is stored per locale, so the check reads its en-US entry.
        settle(() -> keynote.getAsJsonObject("name").get("en-US").getAsString().equals("Opening keynote"));
        settle(edit::isFinishing);
        assertEquals(2, keynote.getAsJsonArray("locations").get(0).getAsInt());
        assertEquals(DAY + "T09:00:00.000Z", keynote.get("start_time").getAsString());
        assertFalse(server.admin.published.get(7));

        // Position 1 is the workshop. Cancelling it and confirming the dialog is expected to
        // delete session 101 on the server and close the screen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity workshop = next(sessions);
        workshop.findViewById(R.id.cancelSession).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> !server.admin.sessions.get(7).containsKey(101));
        settle(workshop::isFinishing);
    }

    @Test
    public void anAnnouncementIsSentAndListedAndASentOneOpensItsDetails() {
        // Inbox id 9 is given as the i extra, the same way the tools list passes it.
        Intent intent = forGuide(AdminNotificationsActivity.class).putExtra("i", "9");
        ActivityController<AdminNotificationsActivity> controller = Robolectric.buildActivity(AdminNotificationsActivity.class, intent).setup();
        Activity inbox = controller.get();
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        // The loading overlay going away marks the end of the first load. After that, the inbox is
        // expected to be empty.
        settle(() -> inbox.findViewById(R.id.loadingOverlay).getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getItemCount());

        inbox.findViewById(R.id.action).performClick();
        Activity compose = next(inbox);
        ((TextView) compose.findViewById(R.id.title)).setText("Doors open");
        ((TextView) compose.findViewById(R.id.message)).setText("Hall A opens at 8");
        compose.findViewById(R.id.action).performClick();
        // Sending is expected to store the announcement on the server under inbox 9 and to close
        // the compose screen.
        settle(() -> server.admin.notifications.containsKey(9));
        settle(compose::isFinishing);
        assertEquals("Doors open", server.admin.notifications.get(9).get(0).getAsJsonObject().get("title").getAsString());

        // Pausing and resuming reloads the list, so the sent announcement appears as its only row.
        controller.pause().resume();
        settle(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Hall A opens at 8", text(row, R.id.subtitle));
        // The current guide is set globally before the row is tapped, and the details screen is
        // then expected to show the announcement's title.
        GlobalsUtil.setGuide(GuideSet.get().get(PID));
        row.performClick();
        assertEquals("Doors open", text(next(inbox), R.id.title));
    }

    @Test
    public void aUserWhoIsNoLongerAnAdminIsRefusedAndTheAppRevokesItLocally() {
        // Removing the entry means the server no longer grants anything to user 5 for this guide.
        server.permissions.remove(PID);
        Activity sessions = Robolectric.buildActivity(AdminSessionsActivity.class, forGuide(AdminSessionsActivity.class)).setup().get();

        // The refused load is expected to reset the grant in PermissionManager, which the listener
        // reports as false, and to leave the sessions list empty.
        settle(() -> !admin[0]);
        assertEquals(0, ((RecyclerView) sessions.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}

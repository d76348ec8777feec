/*
 * Robolectric tests of the admin guide-invite screen, run against a stub BuilderServer. Most tests
 * open AdminGuideInviteActivity for guide 7, type an address and press send, then use settle to
 * wait until the stub has recorded or refused the invite. setUp grants user 5 the invite
 * permission on the server, signs them in, and blocks until the PermissionManager listener reports
 * the grant. tearDown removes that listener, clears the theme and stops the server. The shared
 * granted flag also lets a test watch the grant being withdrawn.
 */
package com.sydato.android.admin;

import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.R;
import com.sydato.android.admin.guideinvite.activity.AdminGroupSelectActivity;
import com.sydato.android.admin.guideinvite.activity.AdminGuideInviteActivity;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.ui.component.SlidingSnackbar;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/** J39: an admin invites someone to the guide by email; the back end's refusals. */
@RunWith(RobolectricTestRunner.class)
public class GuideInviteTest {

    /**
     * The product identifier of guide 7, used to install the guide, to build the server's guide
     * record and for the permission lookups.
     */
    private static final String PID = "guide-7";
    private BuilderServer server;
    /**
     * A one-element array so the lambda below can write to it. It holds the latest grant state the
     * listener reported.
     */
    private final boolean[] granted = {false};
    private final PermissionManager.PermissionListener listener = (permission, isGranted) -> granted[0] = isGranted;

    /** Ada (5) may invite to guide 7: the app has fetched her grant. */
    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        ThemeManager.setCurrentTheme(new AppTheme());
        TestApp.installGuide(PID, 7, false);
        JsonObject guide = new JsonObject();
        guide.addProperty("id", 7);
        guide.addProperty("product_identifier", PID);
        // The stub must know guide 7 under the same identifier the app installed it with.
        server.guides.put(7, guide);
        server.networking.addAttendee(PID, 5, "Ada", "Lovelace", 0);
        // Only user 5 holds the invite permission on this guide. A test that removes this entry
        // sees the grant withdrawn.
        server.permissions.put(PID, Collections.singletonMap(5, Collections.singletonList("MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE")));
        TestApp.signIn(server, 5);
        PermissionManager.getInstance().addPermissionListener(listener, PID, GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE);
        PermissionManager.getInstance().checkPermissions(GuideSet.get().get(PID));
        // Blocks until checkPermissions has fetched the grant and the listener has set granted[0],
        // so each test starts with the permission in place.
        TestApp.await(() -> granted[0]);
    }

    @After
    public void tearDown() {
        PermissionManager.getInstance().removePermissionListener(listener);
        ThemeManager.setCurrentTheme(null);
        server.stop();
    }

    private static Activity open() {
        Intent intent = new Intent(app(), AdminGuideInviteActivity.class);
        // Writes the guide id 7 into the extras the invite screen reads.
        new GuideParams(7).setAsExtras(intent);
        // setup() runs the activity through create, start and resume, so its views can be found
        // and clicked.
        return Robolectric.buildActivity(AdminGuideInviteActivity.class, intent).setup().get();
    }

    /**
     * Fills the email field and presses send, then returns the activity for further lookups.
     */
    private static Activity send(Activity activity, String email) {
        ((TextView) activity.findViewById(R.id.emailInput)).setText(email);
        activity.findViewById(R.id.sendButton).performClick();
        return activity;
    }

    private static Activity send(String email) {
        return send(open(), email);
    }

    @Test
    public void anInvitationIsSentByEmail() {
        send("bob@example.com");

        // Sending is asynchronous, so this waits until the stub holds exactly one invite before
        // reading it.
        settle(() -> server.guideInvites.invites.size() == 1);
        JsonObject invite = server.guideInvites.invites.get(0);
        assertEquals("bob@example.com", invite.get("email").getAsString());
        assertEquals(7, invite.get("guide").getAsInt());
    }

    @Test
    public void anInvitationIntoAGroupPickedFromTheGuidesGroups() {
        // The stub serves one group, id 3, for guide 7, so the picker lists a single row.
        server.guideInvites.groups.put(7, JsonParser.parseString("[{\"id\": 3, \"name\": \"Speakers\"}]").getAsJsonArray());
        Activity invite = open();
        invite.findViewById(R.id.assignRow).performClick();
        // Tapping the assign row starts the picker for a result. Its intent is used to build the
        // picker activity separately.
        Intent pick = shadowOf(invite).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(AdminGroupSelectActivity.class, pick).setup().get();
        RecyclerView groups = picker.findViewById(R.id.recyclerView);
        settle(() -> groups.getAdapter().getItemCount() == 1);
        // The RecyclerView is measured and laid out by hand so that its first child exists and can
        // be clicked.
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 1000);
        groups.getChildAt(0).performClick();
        picker.findViewById(R.id.saveChangesButton).performClick();
        // Hands the picker's result intent back to the invite screen, as if the picker had
        // finished with RESULT_OK.
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        send(invite, "bob@example.com");
        settle(() -> server.guideInvites.invites.size() == 1);
        // The chosen group's id, 3, arrives in the invite's groups array.
        assertEquals(3, server.guideInvites.invites.get(0).getAsJsonArray("groups").get(0).getAsInt());
    }

    @Test
    public void anAddressTheBackEndRefusesIsReportedAndAMalformedOneNeverLeaves() {
        Activity activity = send("not-an-address");
        // Either flag counts as the layout showing a validation error for the malformed address.
        assertTrue(((TextInputLayout) activity.findViewById(R.id.userEmailLayout)).isErrorEnabled()
                || ((TextInputLayout) activity.findViewById(R.id.userEmailLayout)).getError() != null);

        // The stub refuses this address as having revoked access. The snackbar must show the
        // matching string, and the invite list stays empty for both addresses.
        server.guideInvites.revoked.add("eve@example.com");
        TextView snackbar = send("eve@example.com").findViewById(R.id.snackbar);
        settle(() -> app().getString(R.string.ADMIN_INVITE_ERROR_REVOKED_ACCESS).contentEquals(snackbar.getText()));
        assertTrue(server.guideInvites.invites.isEmpty());
    }

    @Test
    public void aSecondMessageOnTheSnackbarStaysItsFullTime() {
        // The first message is shown at 0 ms and the second at 1500 ms.
        SlidingSnackbar snackbar = open().findViewById(R.id.snackbar);
        snackbar.showText("first");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        snackbar.showText("second");

        // the first message's hide was due 2250 ms in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // At 2500 ms, after the first message's hide time, the bar still sits at translationY 0,
        // so the second message restarted the timer.
        assertEquals(0f, snackbar.getTranslationY(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // At 4500 ms, 3000 ms after the second message, the bar has slid down by its own height,
        // which means it is hidden.
        assertEquals(snackbar.getHeight(), snackbar.getTranslationY(), 0);
    }

    @Test
    public void aUserWhoseGrantWasWithdrawnIsRefusedAndTheAppRevokesItLocally() {
        // Without the server's grant, the send is refused and no invite is stored.
        server.permissions.remove(PID);
        Activity activity = send("bob@example.com");

        // The listener sets granted[0] back to false once the app revokes the grant locally.
        settle(() -> !granted[0]);
        assertTrue(server.guideInvites.invites.isEmpty());
        // the screen says the access was withdrawn, and closes with the dialog
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Creates meetings in guide 7 through CreateAdHocEventActivity and checks what reaches the stub
 * server's meetings and invitations stores and the local AdHocScheduleItem table. The create
 * helper fills in the title and the link, answers the guest picker with a result instead of
 * driving it, and saves. The invitation test then signs in as a guest, syncs the schedule down and
 * accepts through a schedule row's footer view. It then signs back in as the organiser to see the
 * answer in the guest list. TestApp.signIn switches the current user, so the order of sign-ins
 * decides whose side each step plays.
 */
package com.sydato.android.schedule.adhoc;

import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.DetailsGuestAdapter;
import com.sydato.android.app.activity.guide.details.MeetingStatusImageView;
import com.sydato.android.app.activity.guide.details.ViewAllGuestActivity;
import com.sydato.android.schedule.adhoc.activity.AdHocGuestSelectActivity;
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.android.schedule.eventlist.adapter.MeetingInviteFooterView;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.Guide;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.ui.component.SpinnerButtonLayout;
import com.sydato.ui.component.ComponentEditText;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J29, J30: making a meeting with guests and a conference link; a guest answering the invitation. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    private BuilderServer server;

    /** guide 7, whose attendees are Ada (5, the organiser), Bob (6) and Cy (7) */
    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        ThemeManager.setCurrentTheme(new AppTheme());
        TestApp.installGuide("guide-7", 7, false);
        Persistence.GUIDE_SESSION.get(7L).getGuideDao().insert(new Guide(7L, "guide-7", "Guide 7", null, null, null));
        server.networking.addAttendee("guide-7", 5, "Ada", "Lovelace", 0);
        server.networking.addAttendee("guide-7", 6, "Bob", "Byte", 0);
        server.networking.addAttendee("guide-7", 7, "Cy", "Cache", 0);
        // Ada is signed in before every test, so she is the organiser unless a test switches user.
        TestApp.signIn(server, 5);
    }

    @After
    public void tearDown() {
        ThemeManager.setCurrentTheme(null);
        server.stop();
    }

    /** Makes a meeting in guide 7 with the guests (picked in the guest picker) and the link; the screen once saved. */
    private static Activity create(String title, String link, long... guests) {
        Activity activity = Robolectric.buildActivity(CreateAdHocEventActivity.class,
                CreateAdHocEventActivity.makeIntent(app(), 7)).setup().get();
        ((EditText) activity.findViewById(R.id.meetingTitle)).setText(title);
        ((ComponentEditText) activity.findViewById(R.id.conferenceText)).setText(link);
        // With no guest ids the picker is never opened, so the meeting is saved with no
        // invitation.
        if (guests.length > 0) {
            activity.findViewById(R.id.selectGuests).performClick();
            Intent picker = shadowOf(activity).getNextStartedActivity();
            assertEquals(AdHocGuestSelectActivity.class.getName(), picker.getComponent().getClassName());
            // The picker screen is not run; its result is supplied with the guest ids under
            // "GUESTS", as the editor reads them.
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("GUESTS", guests));
            // Advances the main looper by 300 ms so that delayed work queued by the result runs
            // before saving.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        }
        activity.findViewById(R.id.save).performClick();
        return activity;
    }

    private JsonObject onlyMeeting() {
        // Saving reaches the stub asynchronously, so settle waits until exactly one meeting is
        // stored; the meeting object sits under its "meeting" key.
        settle(() -> server.meetings.meetings.size() == 1);
        return server.meetings.meetings.values().iterator().next().getAsJsonObject("meeting");
    }

    @Test
    public void aMeetingWithTwoGuestsAndAZoomLinkIsKeptAndBothAreInvited() {
        Activity activity = create("Roadmap", "https://zoom.us/j/123", 6L, 7L);

        assertTrue(activity.isFinishing());
        assertEquals(app().getString(R.string.ADHOC_SESSION_TOAST_INVITATIONS_SENT), ShadowToast.getTextOfLatestToast());
        JsonObject meeting = onlyMeeting();
        assertEquals("Roadmap", meeting.get("title").getAsString());
        assertEquals("https://zoom.us/j/123", meeting.get("externalLink").getAsString());
        // One invitation for each guest: two guests, two invitations.
        assertEquals(2, server.meetings.invitations.size());
        // the user's schedule holds it, with its server ids once the back end answered
        settle(() -> {
            List<AdHocScheduleItem> items = new GuidebookDatabase(app()).newAppSession().getAdHocScheduleItemDao().loadAll();
            // The local item gets its meetingId only after the server answers, so the wait checks
            // for a non-null id and not only that the row exists.
            return items.size() == 1 && items.get(0).getMeetingId() != null;
        });
    }

    @Test
    public void aGuestAcceptsFromTheScheduleAndTheOrganiserSeesIt() {
        // An empty link is accepted; only text that is not an address is refused.
        create("Roadmap", "", 6L);
        JsonObject meeting = onlyMeeting();
        long meetingId = meeting.get("meetingId").getAsLong();

        // Bob's schedule brings the invitation down and shows it with its answers
        TestApp.signIn(server, 6);
        // syncDown pulls the invitations for the signed-in guest into the app database; the wait
        // needs both a row and its guest first name.
        AdHocScheduleUtil.syncDown(app());
        settle(() -> !new GuidebookDatabase(app()).newAppSession().getMeetingInvitationDao().loadAll().isEmpty()
                && new GuidebookDatabase(app()).newAppSession().getMeetingInvitationDao().loadAll().get(0).getGuestFirstName() != null);
        AdHocScheduleItem item = new GuidebookDatabase(app()).newAppSession().getAdHocScheduleItemDao().loadAll().get(0);
        MeetingInvitation invitation = new GuidebookDatabase(app()).newAppSession().getMeetingInvitationDao().loadAll().get(0);
        // A bare Activity hosts the inflated schedule_list_item so that the footer view can be
        // bound and clicked outside the schedule screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MeetingInviteFooterView footer = (MeetingInviteFooterView) host.getLayoutInflater()
                .inflate(R.layout.schedule_list_item, null).findViewById(R.id.outboundActionMeetingInviteView);
        footer.bindInvite(invitation, item);
        footer.findViewById(R.id.accept).performClick();
        // Accepting updates the local invitation's status and then the server's record, which is
        // checked next.
        settle(() -> "Accepted".equals(new GuidebookDatabase(app()).newAppSession().getMeetingInvitationDao().loadAll().get(0).getStatus()));
        assertEquals("Accepted", server.meetings.invitations.values().iterator().next().get("status").getAsString());

        // Ada's guest list asks the back end
        TestApp.signIn(server, 5);
        // The guest list is opened by the local schedule item id, with the guide params added
        // below.
        Intent intent = new Intent(app(), ViewAllGuestActivity.class).putExtra("SCHEDULE_ITEM_ID", item.getId());
        new com.sydato.module_common.GuideParams(7).setAsExtras(intent);
        Activity guests = Robolectric.buildActivity(ViewAllGuestActivity.class, intent).setup().get();
        DetailsGuestAdapter adapter = (DetailsGuestAdapter) ((RecyclerView) guests.findViewById(R.id.recyclerView)).getAdapter();
        // Waits for the adapter's contract to report guest 6 as accepted, as fetched from the back
        // end.
        settle(() -> adapter.contract.getnvitationStatus(6) == MeetingStatusImageView.MeetingStatus.ACCEPTED_STATUS);
        // The local item keeps the server's meetingId that was read from the stored meeting above.
        assertEquals(meetingId, (long) item.getMeetingId());
    }

    @Test
    public void aMeetingWithoutGuestsAndWithAnotherLinkIsSavedWithNoInvitation() {
        Activity activity = create("Coffee", "https://example.com/room");

        // With no guests the toast reports the item as saved instead of invitations sent.
        assertEquals(app().getString(R.string.ADHOC_SESSION_TOAST_SCHEDULE_ITEM_SAVED), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("https://example.com/room", onlyMeeting().get("externalLink").getAsString());
        assertEquals(0, server.meetings.invitations.size());
    }

    @Test
    public void aMeetingWithoutATitleOrWithALinkThatIsNoAddressIsNotSaved() {
        // A title of a single space counts as missing.
        Activity untitled = create(" ", "");
        assertEquals(app().getString(R.string.ADHOC_SESSION_TITLE_REQUIRED), ShadowToast.getTextOfLatestToast());
        Activity badLink = create("Coffee", "zoom meeting 123");
        assertEquals(app().getString(R.string.ADHOC_SESSION_URL_INVALID), ShadowToast.getTextOfLatestToast());

        // Neither refused screen finishes, and no local schedule item is written.
        assertTrue(!untitled.isFinishing() && !badLink.isFinishing());
        assertTrue(new GuidebookDatabase(app()).newAppSession().getAdHocScheduleItemDao().loadAll().isEmpty());
    }
}

/*
 * Opens ScheduleActivity for guide 7 on a fixed day, with events, tracks and a location written
 * straight into the guide's database in setUp, and checks its lists, filters and My Schedule
 * against them. Helpers find the day's page among the container's child fragments and lay out its
 * RecyclerView at a fixed size so that view holders exist. They then read the rows' titles from
 * the adapter's row data. Each addition goes through a row's alert icon and is checked in the app
 * database's MyScheduleItem table. Sessions that need registration also go through the stub
 * server's attendance store. Dates are computed from today, so the events lie three and four days
 * ahead on any run.
 */
package com.sydato.android.schedule;

import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydato.android.R;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.schedule.eventlist.adapter.ScheduleAdapter;
import com.sydato.android.schedule.fragment.ScheduleContainerFragment;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideScheduleTrackLookup;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.ui.component.filter.GuideTrackFilterItem;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** J12, J13: a guide's schedule by day, filtered by track or to My Schedule; adding and removing sessions. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /** three days from now: the keynote (Design), an overlapping workshop (Code) and a lab of one seat; the closing the day after */
    private static final String DAY = java.time.LocalDate.now().plusDays(3).toString();
    /**
     * The closing is put on the following day, so it must not appear in DAY's list.
     */
    private static final String NEXT_DAY = java.time.LocalDate.now().plusDays(4).toString();

    private BuilderServer server;
    private DaoSession guide;
    private GuideTrack design;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        // The theme is cleared in tearDown so that the static manager's theme does not carry over
        // into other tests.
        ThemeManager.setCurrentTheme(new AppTheme()); // the space's theme, as entering it sets
        TestApp.installGuide("guide-7", 7, false);
        guide = Persistence.GUIDE_SESSION.get(7L);
        guide.getGuideMenuItemDao().insert(new GuideMenuItem(1L, 7L, "Agenda", "Schedule", 1, null, null, null));
        guide.getGuideMenuItemDao().insert(new GuideMenuItem(2L, 7L, "Mine", "My Schedule", 2, null, null, null));
        design = new GuideTrack(1L, "Design", "#FF0000", 1);
        guide.getGuideTrackDao().insert(design);
        guide.getGuideTrackDao().insert(new GuideTrack(2L, "Code", "#0000FF", 2));
        guide.getGuideEventDao().insert(new GuideEvent(42L, 7, "Keynote", false, DAY + "T09:00", DAY + "T10:00"));
        guide.getGuideEventDao().insert(new GuideEvent(43L, 7, "Workshop", false, DAY + "T09:30", DAY + "T11:00"));
        GuideEvent lab = new GuideEvent(45L, 7, "Lab", false, DAY + "T14:00", DAY + "T15:00");
        // Only the lab needs registration, which sends its addition through the attendance server
        // instead of a local save alone.
        lab.setRegistrationRequired(true);
        guide.getGuideEventDao().insert(lab);
        guide.getGuideEventDao().insert(new GuideEvent(44L, 7, "Closing", false, NEXT_DAY + "T16:00", NEXT_DAY + "T17:00"));
        // Links the keynote to Design (track 1) and, below, the workshop to Code (track 2); the
        // lab and the closing have no track, so a Design filter leaves only the keynote.
        guide.getGuideScheduleTrackLookupDao().insert(new GuideScheduleTrackLookup(null, 42L, 1L));
        guide.getGuideLocationDao().insert(new com.sydato.persistence.guide.GuideLocation(1L, "Hall A", null, 52.5f, 4.25f, null));
        // Only the keynote has a location, so only its row carries locationText.
        guide.getGuideEventLocationDao().insert(new com.sydato.persistence.guide.GuideEventLocation(null, 42L, 1L));
        guide.getGuideScheduleTrackLookupDao().insert(new GuideScheduleTrackLookup(null, 43L, 2L));
    }

    @After
    public void tearDown() {
        ThemeManager.setCurrentTheme(null);
        server.stop();
    }

    private static ScheduleActivity open() {
        // START_DATE makes the schedule open on DAY; GuideParams adds the guide id extras for
        // guide 7.
        Intent intent = new Intent(app(), ScheduleActivity.class).putExtra(ScheduleUtil.START_DATE, DAY);
        new GuideParams(7).setAsExtras(intent);
        return Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
    }

    private static ScheduleContainerFragment container(ScheduleActivity activity) {
        // The container is taken to be the activity's first fragment.
        return (ScheduleContainerFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** The day's list, laid out, once it shows rows. */
    private static RecyclerView day(ScheduleActivity activity) {
        // A one-element array lets the lambda store the found list, since captured locals must be
        // effectively final.
        RecyclerView[] list = new RecyclerView[1];
        settle(() -> {
            for (Fragment page : container(activity).getChildFragmentManager().getFragments()) {
                // Pages are matched on their "date" argument as a joda LocalDate, and only once
                // they have a view; a page whose view is not yet created is skipped.
                if (LocalDate.parse(DAY).equals(page.getArguments().getSerializable("date")) && page.getView() != null) {
                    list[0] = page.getView().findViewById(R.id.recycler);
                }
            }
            // settle, borrowed from AttendanceVerificationTest, repeats this check until the page
            // exists and its adapter is set.
            return list[0] != null && list[0].getAdapter() != null;
        });
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its view holders,
        // which findViewHolderForAdapterPosition needs in tapAdd.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 1080, 1920);
        return list[0];
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (ScheduleRowData row : ((ScheduleAdapter) list.getAdapter()).getRowData()) {
            titles.add(row.eventTitleString);
        }
        return titles;
    }

    private static void tapAdd(RecyclerView list, String title) {
        // Rows are found by title, so titles must be unique within the day.
        int position = titles(list).indexOf(title);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.myAlertImage).performClick();
        // Idling the main looper runs the work the click posted, such as showing the reminder
        // dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static MyScheduleItem scheduled(long eventId) {
        // Opens a new app session on each call and compares event ids as strings, the form in
        // which MyScheduleItem stores them.
        for (MyScheduleItem item : new GuidebookDatabase(app()).newAppSession().getMyScheduleItemDao().loadAll()) {
            if (item.getEventIdString().equals(String.valueOf(eventId))) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void theScheduleShowsADaysSessionsFilteredByTrackOrMySchedule() {
        ScheduleActivity activity = open();

        RecyclerView list = day(activity);
        // Rows follow start time: keynote 09:00, workshop 09:30, lab 14:00; the closing, on
        // NEXT_DAY, is absent.
        assertEquals(java.util.Arrays.asList("Keynote", "Workshop", "Lab"), titles(list));
        assertEquals("Hall A", ((ScheduleAdapter) list.getAdapter()).getRowData().get(0).locationText);

        // the time slot's header: the start time, then the time zone it is shown in
        ScheduleAdapter adapter = (ScheduleAdapter) list.getAdapter();
        // The row's header string carries two parts split by a bullet; the bound header shows the
        // second part as the divider text and the first part in parentheses as the extra title.
        String[] header = adapter.getRowData().get(0).headerTextString.split("\u2022");
        ScheduleAdapter.ViewHolder slot = adapter.onCreateHeaderViewHolder(list);
        adapter.onBindHeaderViewHolder(slot, 0);
        assertEquals(header[1], ((android.widget.TextView) slot.getView().findViewById(R.id.sectionDivider)).getText().toString());
        assertEquals("(" + header[0] + ")", ((android.widget.TextView) slot.getView().findViewById(R.id.extraTitle)).getText().toString());

        // the track filter leaves the Design sessions
        container(activity).onFiltersUpdated(new HashSet<>(Collections.singleton(new GuideTrackFilterItem(design))));
        // Filtering rebuilds the pages, so the day's list is looked up again inside settle until
        // it holds only the keynote.
        settle(() -> titles(day(activity)).equals(Collections.singletonList("Keynote")));

        // My Schedule holds nothing yet: no day to show
        ((BottomNavigationView) activity.findViewById(R.id.scheduleBottomNav)).setSelectedItemId(R.id.mySchedule);
        // With nothing added, My Schedule shows its empty view instead of a day.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void addingASessionSetsItsReminderWarnsOfOverlapsAndTappingAgainRemovesIt() {
        ScheduleActivity activity = open();

        tapAdd(day(activity), "Keynote");
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        reminder.getListView().performItemClick(null, 3, 3); // 15 minutes before
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(15), scheduled(42L).getAlertTime());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Choosing a reminder time also puts an alarm with AlarmManager.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // the workshop overlaps the keynote: added only once the user says so, and then with no reminder
        tapAdd(day(activity), "Workshop");
        AlertDialog conflict = (AlertDialog) ShadowDialog.getLatestDialog();
        // The conflict dialog names the overlapping session: the workshop starts at 09:30, before
        // the keynote ends at 10:00.
        assertEquals("Keynote", ((android.widget.TextView) conflict.findViewById(android.R.id.message)).getText().toString());
        conflict.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog shown after the confirmation is dismissed without a choice, which stores an
        // alert time of 0.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(0), scheduled(43L).getAlertTime());

        tapAdd(day(activity), "Keynote");
        // A second tap on a session already added removes it, with no dialog in between.
        assertEquals(null, scheduled(42L));
    }

    @Test
    public void aFullSessionWaitlistsTheUserAndLeavingTheWaitlistFreesTheSpot() {
        server.networking.addAttendee("guide-7", 6, "Bob", "Byte", 0);
        // The stub's attendance record for the lab is seeded so that the lab is already full when
        // Ada tries to join.
        server.sessionAttendance.addSession(45L, 1, new int[]{1006});
        ScheduleActivity activity = open();

        // a limited session takes a signed-in user only
        tapAdd(day(activity), "Lab");
        // No user is signed in yet, so the addition is refused with a toast and nothing is saved.
        assertEquals(app().getString(R.string.SIGN_IN_TO_ADD_SESSION), ShadowToast.getTextOfLatestToast());

        server.networking.addAttendee("guide-7", 5, "Ada", "Lovelace", 0);
        TestApp.signIn(server, 5);
        tapAdd(day(activity), "Lab");
        // Joining goes through the server, so settle waits until ScheduleUtil records the waitlist
        // locally.
        settle(() -> ScheduleUtil.isOnWaitlist(app(), 45L));
        assertEquals(app().getString(R.string.ADDED_TO_WAITLIST), ShadowToast.getTextOfLatestToast());
        // A waitlisted session is still kept in the local My Schedule table.
        assertNotNull(scheduled(45L));
        assertEquals("[1005]", server.sessionAttendance.sessions.get(45L).get("waitlisted").toString());

        // Tapping a waitlisted session asks for confirmation before it leaves the waitlist.
        tapAdd(day(activity), "Lab");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> scheduled(45L) == null);
        assertEquals("[]", server.sessionAttendance.sessions.get(45L).get("waitlisted").toString());
        assertFalse(ScheduleUtil.isOnWaitlist(app(), 45L));

        // without a waitlist, a full session refuses
        server.sessionAttendance.sessions.get(45L).addProperty("waitlist", false);
        tapAdd(day(activity), "Lab");
        settle(() -> app().getString(R.string.SESSION_FULL).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is saved locally when the full session refuses.
        assertTrue(scheduled(45L) == null);
    }
}

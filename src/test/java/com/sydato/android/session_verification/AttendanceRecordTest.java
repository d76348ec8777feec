/*
 * Checks the screen that lists a session's attendance records. Each test seeds the stub server
 * with session 41 at capacity 5 and two verified records, opens AttendanceRecordActivity, and
 * waits with settle until the rows appear before asserting. The first row of the list is a
 * capacity summary and the record rows follow it, while names reads only the record rows. Paging,
 * deletion through a row's overflow menu and the separate search list are each driven through the
 * UI and checked against the server's stored records.
 */
package com.sydato.android.session_verification;

import static com.sydato.android.session_verification.AttendanceVerificationTest.SESSION;
import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.session_verification.view.AttendanceRecordItemView;
import com.sydato.stubserver.BuilderServer;
import com.sydato.ui.component.search.ComponentSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J32: a session's attendance records, listed with its capacity, paged, searched and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AttendanceRecordTest {

    private BuilderServer server;
    private ActivityController<AttendanceRecordActivity> screen;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Reuses the verification tests' setup, so the guide, its attendees and a signed-in
        // verifier already exist. The session is then given capacity 5 with records for 1002 and
        // 1003, both marked verified, which makes the count read 2 of 5.
        server = AttendanceVerificationTest.startWithSession();
        server.sessionAttendance.addSession(SESSION, 5, new int[]{1002, 1003});
        server.sessionAttendance.markVerified(SESSION, 1003);
        server.sessionAttendance.markVerified(SESSION, 1002);
    }

    /**
     * Kept out of setUp so a test can change the stub server, such as its page size, before the
     * activity makes its first request.
     */
    private void open() {
        screen = Robolectric.buildActivity(AttendanceRecordActivity.class, AttendanceVerificationTest.intentFor(AttendanceRecordActivity.class));
        activity = screen.setup().get();
    }

    @After
    public void tearDown() {
        // Relies on open having set screen, so every test must call open or this line fails on a
        // null controller.
        screen.pause().stop().destroy();
        server.stop();
    }

    /** The names in a list of records, in order. */
    private static List<String> names(RecyclerView list) {
        // Only attached children are read, so rows scrolled off screen are not counted. Any child
        // that is not a record row, such as the capacity row, is skipped.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof AttendanceRecordItemView) {
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
            }
        }
        return names;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void theRecordsShowWithTheCapacityAndADeletedOneIsUnverified() {
        open();
        // Waits for both records. 1003 was verified before 1002, yet Ann Adams is expected first.
        settle(() -> names(list()).size() == 2);
        assertEquals("[Ann Adams, Bo Brown]", names(list()).toString());
        // Child 0 is the capacity row, so the record rows start at child 1.
        assertEquals("2 OF 5 VERIFIED", AttendanceVerificationTest.drawnText(list().getChildAt(0)));

        // Child 1 is Ann Adams, record 1002. Its overflow menu leads to the remove item and then a
        // confirmation dialog, whose positive button performs the delete.
        list().getChildAt(1).findViewById(R.id.overflow).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.removeRecord).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        settle(() -> names(list()).size() == 1);
        assertEquals("[Bo Brown]", names(list()).toString());
        // The deleted record stays on the server but is no longer verified, so the count falls
        // from 2 of 5 to 1 of 5.
        assertFalse(server.sessionAttendance.findRecord(SESSION, 1002).get("verified").getAsBoolean());
        settle(() -> AttendanceVerificationTest.drawnText(list().getChildAt(0)).equals("1 OF 5 VERIFIED"));
    }

    @Test
    public void theNextPageLoadsAtTheEndOfTheList() {
        // With one record per page, the second name only appears if the next page is requested as
        // the list reaches its end.
        server.sessionAttendance.pageSize = 1;
        open();
        settle(() -> names(list()).size() == 2);
        assertEquals("[Ann Adams, Bo Brown]", names(list()).toString());
    }

    @Test
    public void searchShowsTheMatchingRecords() {
        open();
        settle(() -> names(list()).size() == 2);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        View search = activity.findViewById(R.id.attendanceRecordSearchView);
        assertEquals(View.VISIBLE, search.getVisibility());

        ((ComponentSearchView) activity.findViewById(R.id.searchView)).setSearchText("brow");
        // The search view has its own list, searchRecyclerView. The query "brow" must match only
        // Bo Brown there.
        RecyclerView results = activity.findViewById(R.id.searchRecyclerView);
        settle(() -> names(results).size() == 1);
        assertEquals("[Bo Brown]", names(results).toString());

        // Back closes the search rather than the activity, and the main list still holds both
        // records without a wait.
        activity.onBackPressed();
        assertEquals(View.GONE, search.getVisibility());
        assertTrue(names(list()).size() == 2);
    }
}

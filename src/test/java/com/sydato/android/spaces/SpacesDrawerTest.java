/*
 * Checks space switching from two entry points against a stub server started in setUp. The drawer
 * test adds a second space locally, opens the home screen from the launcher intent and drives the
 * drawer's list. The search test seeds the server's space list and drives the search screen. Both
 * wait for list rows with TestApp.await after advancing the main looper, then check which activity
 * is started next.
 */
package com.sydato.android.spaces;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.spaces.search.SpaceSearchActivity;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The spaces drawer switches the current space, and the space search finds the back end's spaces (J07). */
@RunWith(RobolectricTestRunner.class)
public class SpacesDrawerTest {

    private BuilderServer server;
    /**
     * Holds whichever activity a test builds. Each test must set it, since tearDown destroys it.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
    }

    @After
    public void tearDown() {
        server.stop();
        controller.pause().stop().destroy();
    }

    /**
     * Looks up by child position, so only rows currently attached to the list can be read.
     */
    private static TextView spaceName(RecyclerView list, int position) {
        return list.getChildAt(position).findViewById(R.id.spaceName);
    }

    @Test
    public void theDrawerListsTheSpacesAndATapSwitchesToOne() {
        // A second space is stored locally so the drawer has two entries.
        Space other = new Space();
        other.setUid("harbour");
        other.setName("Harbour Days");
        SpacesManager.get().update(other);

        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent);
        controller = home;
        HomeActivity activity = home.setup().get();
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START);
        RecyclerView list = activity.findViewById(R.id.spaceList);
        // Advances the main looper one second so the opening drawer and its list can settle before
        // rows are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestApp.await(() -> list.getChildCount() == 2);
        // Row order is not assumed. Harbour's index is found by name, and with exactly two rows
        // the other row is 1 - harbour.
        int harbour = spaceName(list, 0).getText().toString().equals("Harbour Days") ? 0 : 1;
        // Before the tap, Harbour is not marked as the active space.
        assertEquals(View.GONE, list.getChildAt(harbour).findViewById(R.id.activeSpaceText).getVisibility());

        list.getChildAt(harbour).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch is checked only after the main looper has run the tap's work. The active
        // marker must then move to Harbour's row.
        assertEquals("harbour", SpacesManager.get().getCurrentSpace().getUid());
        assertEquals(View.VISIBLE, list.getChildAt(harbour).findViewById(R.id.activeSpaceText).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1 - harbour).findViewById(R.id.activeSpaceText).getVisibility());
        // Another second of looper time lets the drawer close after the switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.START));

        // A long press opens the space's settings instead of switching.
        list.getChildAt(harbour).performLongClick();
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(SpaceSettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void theSpaceSearchFindsSpacesByNameAndGetOpensOne() {
        // Both spaces exist only on the stub server, so the search must fetch them.
        for (String[] space : new String[][] {{"harbour", "Harbour Days"}, {"hills", "Hill Races"}}) {
            JsonObject json = new JsonObject();
            json.addProperty("uid", space[0]);
            json.addProperty("name", space[1]);
            server.spaces.put(space[0], json);
        }
        ActivityController<SpaceSearchActivity> search = Robolectric.buildActivity(SpaceSearchActivity.class);
        controller = search;
        SpaceSearchActivity activity = search.setup().get();

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("harb");
        // The typed query is handled as the main looper runs, and 500 ms is advanced before
        // waiting for the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestApp.await(() -> list.getChildCount() == 1);
        // "harb" matches only Harbour Days, and the empty state stays hidden because a result
        // exists.
        assertEquals(View.GONE, activity.findViewById(R.id.spaceSearchEmptyState).getVisibility());
        assertEquals("Harbour Days", spaceName(list, 0).getText().toString());

        // The row's action button hands off to SwitchSpaceActivity with the space's uid and closes
        // the search screen.
        list.getChildAt(0).findViewById(R.id.spaceActionButton).performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(SwitchSpaceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("harbour", opened.getStringExtra("spaceUid"));
        assertTrue(activity.isFinishing());
    }
}

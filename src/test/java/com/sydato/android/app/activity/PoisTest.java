package com.sydato.android.app.activity;

import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J17: a category of POIs as a list or grid, searched inside, and a POI added to the to-do list. */
@RunWith(RobolectricTestRunner.class)
public class PoisTest {

    /**
     * A fresh stub server is started before each test and stopped after it, so no data carries
     * over between tests.
     */
    private BuilderServer server;

    /** Guide 7, whose category 3 holds the booths of Acme and Globex. */
    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        JsonObject guide = new JsonObject();
        guide.addProperty("id", 7);
        guide.addProperty("product_identifier", "guide-7");
        guide.addProperty("name", "Guide 7");
        JsonArray pois = new JsonArray();
        JsonArray categories = new JsonArray();
        // Each entry is id, name and label. The id also serves as the category rank, so Acme gets
        // 5 and Globex gets 6, which matches the order the tests assert.
        String[][] booths = {{"5", "Acme", "Booth 12"}, {"6", "Globex", "Booth 14"}};
        for (String[] booth : booths) {
            JsonObject poi = new JsonObject();
            poi.addProperty("id", Integer.parseInt(booth[0]));
            poi.addProperty("name", booth[1]);
            poi.addProperty("label", booth[2]);
            poi.addProperty("thumbnail", "");
            poi.addProperty("addToDo", 1);
            pois.add(poi);
            // Every POI also gets a join entry putting it in category 3, the category that
            // category() opens.
            JsonObject category = new JsonObject();
            category.addProperty("poi_id", Integer.parseInt(booth[0]));
            category.addProperty("poicategory_id", 3);
            category.addProperty("rank", Integer.parseInt(booth[0]));
            categories.add(category);
        }
        guide.add("pois", pois);
        guide.add("poi_categories", categories);
        // The guide is installed only after both arrays are filled, because the bundle is built
        // from this finished JSON.
        TestApp.installBundle(server, guide);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * grid picks whether the category is shown in poisGrid or poisList. The category id is passed
     * as the string "3", not as an int.
     */
    private static Activity category(boolean grid) {
        Intent intent = new Intent(app(), PoisActivity.class);
        new GuideParams(7).setAsExtras(intent);
        intent.putExtra(PoisFragment.CATEGORY, "3").putExtra(PoisFragment.GRID, grid);
        Activity activity = Robolectric.buildActivity(PoisActivity.class, intent).setup().get();
        // The search field only exists once the fragment's view is inflated, so the helper waits
        // for it before any test reads the list.
        settle(() -> activity.findViewById(R.id.poisSearch) != null);
        return activity;
    }

    /**
     * A new row is built from the adapter at the given position with no recycled view. The result
     * therefore does not depend on the list having been laid out or scrolled.
     */
    private static String name(Activity activity, int list, int position) {
        AbsListView view = activity.findViewById(list);
        View row = view.getAdapter().getView(position, null, view);
        return ((TextView) row.findViewById(R.id.exhibitorTitle)).getText().toString();
    }

    /**
     * This is the adapter's count, so after a search it is the number of filtered rows, not the
     * number of POIs in the category.
     */
    private static int count(Activity activity, int list) {
        ListAdapter adapter = ((AbsListView) activity.findViewById(list)).getAdapter();
        return adapter.getCount();
    }

    @Test
    public void aCategoryListsItsPoisAsListAndGridAndTheSearchNarrowsThem() {
        Activity list = category(false);
        assertEquals(2, count(list, R.id.poisList));
        assertEquals("Acme", name(list, R.id.poisList, 0));

        ((EditText) list.findViewById(R.id.poisSearch)).setText("glob");
        assertEquals(1, count(list, R.id.poisList));
        assertEquals("Globex", name(list, R.id.poisList, 0));

        // A second activity opens the same category in grid mode. It must show the grid view and
        // the same two POIs, with Globex at position 1.
        Activity grid = category(true);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.poisGrid).getVisibility());
        assertEquals(2, count(grid, R.id.poisGrid));
        assertEquals("Globex", name(grid, R.id.poisGrid, 1));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyState() {
        Activity list = category(false);

        ((EditText) list.findViewById(R.id.poisSearch)).setText("initech");

        assertEquals(0, count(list, R.id.poisList));
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aPoiAddedToTheTodoListShowsThereAndReachesTheServer() {
        // Attendee 9 must exist in guide-7 and be signed in, because the to-do is stored per user
        // and guide.
        server.networking.addAttendee("guide-7", 9, "Ada", "Byron", 0);
        TestApp.signIn(server, 9);
        Activity list = category(false);
        ListView view = list.findViewById(R.id.poisList);
        // Row 0 is Acme. Tapping its alert image opens the to-do dialog, which may appear only
        // after the click returns, hence the wait.
        view.getAdapter().getView(0, null, view).findViewById(R.id.myAlertImage).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.todoTitle)).setText("Ask about rockets");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server keys to-dos by user and guide id, here "9/7", so this waits for the save to
        // reach the server.
        settle(() -> server.todos.items.containsKey("9/7"));

        Intent intent = new Intent(app(), TodoActivity.class);
        new GuideParams(7).setAsExtras(intent);
        Activity todo = Robolectric.buildActivity(TodoActivity.class, intent).setup().get();
        settle(() -> todo.findViewById(R.id.todoList) != null);
        ListView items = todo.findViewById(R.id.todoList);
        // The to-do list holds exactly this one item: its title in text1 and the POI name in
        // text2.
        assertEquals(1, items.getAdapter().getCount());
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("Ask about rockets", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Acme", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertFalse(server.todos.items.get("9/7").get("gb://guide/7/poi/?id=5").get("hidden").getAsBoolean());
    }
}

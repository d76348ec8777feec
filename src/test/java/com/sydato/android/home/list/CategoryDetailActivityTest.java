/*
 * Checks that a feed category lists only its own guides and loads them two per page. Four of five
 * stub guides fall in category 7, the first page shows two, and scrolling to the last row loads
 * the next two.
 */
package com.sydato.android.home.list;

import static com.sydato.testing.TestApp.app;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivityTest;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A category of the feed lists its guides page by page (J03). */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    private BuilderServer server;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCategoryListsItsGuidesAndLoadsTheNextPageAtTheEnd() {
        // With two per page, category 7's four guides take exactly two pages.
        server.home.pageSize = 2;
        for (int id = 1; id <= 5; id++) {
            JsonObject guide = HomeActivityTest.guide(server, id, "Guide " + id, "guidebook");
            JsonArray categories = new JsonArray();
            JsonObject category = new JsonObject();
            // Guide 5 is put in category 8, so category 7 can never list more than the four guides
            // 1 to 4.
            category.addProperty("id", id == 5 ? 8 : 7);
            category.addProperty("name", "Music");
            categories.add(category);
            guide.add("categories", categories);
        }
        CategoryDetailActivity.start(app(), 7, "Music", "categories");
        // start() only queues an intent on the application; the activity is built from it by hand.
        Intent started = shadowOf(app()).getNextStartedActivity();
        CategoryDetailActivity activity = Robolectric.buildActivity(CategoryDetailActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestApp.await(() -> list.getAdapter().getItemCount() == 2);

        // Position 1 is the last row of the first page; reaching it triggers the load that brings
        // the count from 2 to 4.
        list.scrollToPosition(1);
        TestApp.await(() -> list.getAdapter().getItemCount() == 4);
    }
}

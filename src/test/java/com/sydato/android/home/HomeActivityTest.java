/*
 * Drives the home screen, launched from the package's launch intent, against a stub BuilderServer
 * that each test stocks with guides through guide(). launch stores its ActivityController in a
 * static field, which tearDown uses to destroy the latest instance, and shownGuides collects the
 * guide titles shown by every visible card. The tests cover the Explore feed of the current space
 * (downloading a guide and the about footer), a saved guide's checkmark and its removal, the
 * nearby card raised by a location event, switching space, and the My Guides list with search and
 * removal. A last test runs with the server down to check the no-connection card.
 */
package com.sydato.android.home;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.app.activity.AboutActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.home.event.LoadNearbyGuidesEvent;
import com.sydato.android.home.feed.view.FooterItemView;
import com.sydato.android.home.feed.view.NoConnectionCard;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher: the home screen opens on Explore with the current space's feed (J01), which ends with the about
 * footer and follows the space (J07);
 * with guides saved in the space it opens on My Guides (J04); a location adds the nearby card.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private BuilderServer server;
    /**
     * Static so that the static launch() can set it; every launch replaces it, and tearDown
     * destroys whichever instance was built last.
     */
    private static ActivityController<HomeActivity> controller;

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
     * Registers the guide on the server in exactly one space and returns the JSON so callers such
     * as venueAt can add fields.
     */
    public static JsonObject guide(BuilderServer server, int id, String name, String space) {
        JsonObject guide = new JsonObject();
        guide.addProperty("id", id);
        // The product identifier is built from the id, so guide 1 becomes "guide-1", the key the
        // removal test looks up in GuideSet.
        guide.addProperty("product_identifier", "guide-" + id);
        guide.addProperty("name", name);
        JsonArray spaces = new JsonArray();
        JsonObject subspace = new JsonObject();
        subspace.addProperty("uid", space);
        spaces.add(subspace);
        guide.add("spaces", spaces);
        server.guides.put(id, guide);
        return guide;
    }

    static HomeActivity launch() {
        // Uses the launch intent for the app's own package, so the activity starts as it would
        // from the device's launcher.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        controller = Robolectric.buildActivity(HomeActivity.class, intent);
        return controller.setup().get();
    }

    /** The titles of the guides the feed shows, card by card. */
    static List<String> shownGuides(HomeActivity activity) {
        RecyclerView feed = activity.findViewById(R.id.homeFeedRecyclerView);
        List<String> names = new ArrayList<>();
        // Only cards currently laid out are read; a card without a guides list gives null from
        // findViewById and is skipped, and a guide shown in two cards is listed twice.
        for (int i = 0; i < feed.getChildCount(); i++) {
            RecyclerView guides = feed.getChildAt(i).findViewById(R.id.guidesRecyclerView);
            for (int j = 0; guides != null && j < guides.getChildCount(); j++) {
                names.add(((TextView) guides.getChildAt(j).findViewById(R.id.title)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void theLauncherOpensExploreWithTheSpacesGuides() {
        guide(server, 1, "Spring Expo", "guidebook");
        guide(server, 2, "Autumn Fair", "guidebook");
        guide(server, 3, "Elsewhere", "other");

        HomeActivity activity = launch();
        // Child 1 of the home pager is Explore; child 0 is My Guides, which the My Guides test
        // checks instead.
        View explore = ((ViewGroup) activity.findViewById(R.id.homeViewPager)).getChildAt(1);
        assertEquals(View.VISIBLE, explore.getVisibility());
        // Only two titles appear, because guide 3 belongs to the space "other" and the current
        // space's feed leaves it out.
        TestApp.await(() -> shownGuides(activity).size() == 2);
        assertEquals(Arrays.asList("Spring Expo", "Autumn Fair"), shownGuides(activity));

        // a guide not saved opens its download, which says where it was found
        RecyclerView card = ((RecyclerView) activity.findViewById(R.id.homeFeedRecyclerView)).getChildAt(0).findViewById(R.id.guidesRecyclerView);
        card.getChildAt(0).performClick();
        Intent download = shadowOf(app()).getNextStartedActivity();
        assertEquals(DownloadGuideActivity.class.getName(), download.getComponent().getClassName());
        // The download extras record "explore" as where the guide was found.
        assertEquals("explore", ((DownloadExtras) download.getParcelableExtra(FetchGuideDetailsActivity.Companion.getDownloadExtrasKey())).getDownloadMethod());

        // the feed ends with the about footer, which opens the about screen
        RecyclerView feed = activity.findViewById(R.id.homeFeedRecyclerView);
        // Scrolling to the last adapter position makes the footer get laid out, so the wait can
        // find it as the feed's last child.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        TestApp.await(() -> feed.getChildAt(feed.getChildCount() - 1) instanceof FooterItemView);
        ((ViewGroup) feed.getChildAt(feed.getChildCount() - 1)).getChildAt(0).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first guide cell of the feed's first card. */
    private static View firstCell(HomeActivity activity) {
        View card = ((RecyclerView) activity.findViewById(R.id.homeFeedRecyclerView)).getChildAt(0);
        // Returns null while the feed has no card, so await conditions can poll it before the feed
        // has loaded.
        return card == null ? null : ((RecyclerView) card.findViewById(R.id.guidesRecyclerView)).getChildAt(0);
    }

    @Test
    public void aGuideDownloadedFromItsCardOpensFromItAndLosesItsCheckmarkWhenRemoved() {
        guide(server, 1, "Spring Expo", "guidebook");
        HomeActivity activity = launch();
        TestApp.await(() -> shownGuides(activity).size() == 1);
        firstCell(activity).performClick();
        // The sheet is built from the intent the cell's click started, and its download button
        // saves the guide.
        Activity sheet = Robolectric.buildActivity(DownloadGuideActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        sheet.findViewById(R.id.downloadButtonView).performClick();
        // The wait needs both conditions: the guide saved in GuideSet, and an activity started
        // once the download ends.
        TestApp.await(() -> GuideSet.get().contains(1) && shadowOf(app()).getNextStartedActivity() != null);

        firstCell(activity).performClick();
        // A second click on the same cell, with the guide now saved, opens the guide's container
        // instead of the download sheet.
        assertEquals(ContainerActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // the app opened again, on My Guides; Explore's card of the saved guide has its checkmark, which removing it takes away
        controller.pause().stop().destroy();
        HomeActivity again = launch();
        ((BottomNavigationView) again.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.explore);
        TestApp.await(() -> firstCell(again) != null && firstCell(again).findViewById(R.id.checkmarkView).getVisibility() == View.VISIBLE);
        firstCell(again).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the long-click dialog removes "guide-1" from GuideSet, and the same cell then
        // hides its checkmark.
        TestApp.await(() -> GuideSet.get().get("guide-1") == null);
        assertEquals(View.GONE, firstCell(again).findViewById(R.id.checkmarkView).getVisibility());
    }

    private static void venueAt(JsonObject guide, double latitude, double longitude) {
        JsonObject venue = new JsonObject();
        venue.addProperty("id", 1);
        venue.addProperty("latitude", latitude);
        venue.addProperty("longitude", longitude);
        JsonArray rows = new JsonArray();
        rows.add(venue);
        guide.add("venue", rows);
    }

    @Test
    public void aLocationShowsTheNearbyCardWithTheGuidesNearItOnly() {
        // Guide 1's venue (52.37, 4.89) lies close to the location posted below (52.3, 4.9); guide
        // 2's venue (40.71, -74.0) is far away.
        venueAt(guide(server, 1, "Spring Expo", "guidebook"), 52.37, 4.89);
        venueAt(guide(server, 2, "Autumn Fair", "guidebook"), 40.71, -74.0);
        HomeActivity activity = launch();
        TestApp.await(() -> shownGuides(activity).size() == 2);

        // as HomeActivity's location listener posts it
        new LoadNearbyGuidesEvent(new LatLng(52.3, 4.9)).postSticky();
        // The nearby card comes first and adds Spring Expo again, so three titles show: the nearby
        // one, then the space's two guides.
        TestApp.await(() -> shownGuides(activity).size() == 3);
        TextView first = ((RecyclerView) activity.findViewById(R.id.homeFeedRecyclerView)).getChildAt(0).findViewById(R.id.cardTitle);
        assertEquals(app().getString(R.string.NEARBY_GUIDES), first.getText().toString());
        assertEquals(Arrays.asList("Spring Expo", "Spring Expo", "Autumn Fair"), shownGuides(activity));
    }

    @Test
    public void switchingSpaceShowsTheOtherSpacesFeed() {
        guide(server, 1, "Spring Expo", "guidebook");
        guide(server, 3, "Elsewhere", "other");
        HomeActivity activity = launch();
        TestApp.await(() -> shownGuides(activity).contains("Spring Expo"));

        // Changing the current space makes the live feed reload; only guide 3, listed in "other",
        // remains.
        TestApp.enterSpace("other");
        TestApp.await(() -> shownGuides(activity).equals(Arrays.asList("Elsewhere")));
    }

    @Test
    public void myGuidesListsSearchesAndRemovesTheSpacesSavedGuides() throws Exception {
        TestApp.installGuide("guide-7", 7, false);
        GuideToSpaceRelationWrapper relations = new GuideToSpaceRelationWrapper(app());
        // Relating guide-7 to the current space is what makes My Guides list it and makes the home
        // screen open on that tab.
        GuideToSpaceRelation relation = relations.getOrCreateRelation("guide-7");
        relation.addSpace("guidebook");
        relations.update(relation);

        HomeActivity activity = launch();
        assertEquals(View.VISIBLE, ((ViewGroup) activity.findViewById(R.id.homeViewPager)).getChildAt(0).getVisibility());
        RecyclerView list = activity.findViewById(R.id.myGuidesRecyclerView);
        TestApp.await(() -> list.getChildCount() == 1);
        assertEquals("Guide 7", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        EditText search = activity.findViewById(R.id.searchEditText);
        // A query that matches nothing empties the list and shows the empty-results message.
        search.setText("nothing like it");
        TestApp.await(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptySearchResultsMsg).getVisibility());
        // Lower-case "guide" matches the title "Guide 7" again, so the search ignores case.
        search.setText("guide");
        TestApp.await(() -> list.getChildCount() == 1);

        list.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await(() -> list.getChildCount() == 0);
        // Removing from My Guides also deletes the guide from GuideSet, not just from the list.
        assertNull(GuideSet.get().get("guide-7"));
    }

    @Test
    public void withoutAConnectionTheFeedShowsTheNoConnectionCard() {
        // The server is stopped before launch, so the feed's requests fail from the start and its
        // first card is the no-connection card.
        server.stop();
        HomeActivity activity = launch();
        RecyclerView feed = activity.findViewById(R.id.homeFeedRecyclerView);
        TestApp.await(() -> feed.getChildCount() > 0);
        assertTrue(feed.getChildAt(0) instanceof NoConnectionCard);
    }
}

/*
 * Robolectric tests of a guide's container screen and its card home, run against a stub builder
 * server that holds guide 7 with three menu items. open() launches ContainerActivity for guide 7
 * and records its controller so tearDown can close it. It then idles the main looper for 300 ms so
 * the menu and first module are in place. menu() reads the row titles under scroll_view, and
 * content() returns the fragment in R.id.content. Some tests insert menu items straight into guide
 * 7's local database before opening. Others change what the server offers and run the update flow,
 * then open the guide again.
 */
package com.sydato.android.app.activity.guide.container;

import static com.sydato.android.session_verification.AttendanceVerificationTest.settle;
import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.app.activity.TodoActivity;
import com.sydato.android.app.activity.guide.GuideUpdateActivity;
import com.sydato.android.app.activity.tour.TourFragmentProvider;
import com.sydato.android.app.fragment.InboxFragment;
import com.sydato.android.app.fragment.MapFragment;
import com.sydato.android.app.fragment.NotesFragment;
import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.android.app.fragment.RssFragment;
import com.sydato.android.app.fragment.WebFragment;
import com.sydato.android.controller.GoogleMapsProvider;
import com.sydato.android.controller.AlbumProvider;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.survey.SurveyFragment;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.updatemanager.UpdateManager;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.android.app.fragment.TodoFragment;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** J10, J11: a downloaded guide opens with its menu; a module opens from it; a newer version is offered and applied. */
@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    /**
     * This product identifier ties guide 7 together across the server's versions and permissions,
     * GuideSet and the update and permission managers.
     */
    private static final String PID = "guide-7";
    private BuilderServer server;
    /**
     * The update test appends a menu item to this same object after install, and the update then
     * brings that item in. The server therefore serves this object, not a copy of it.
     */
    private JsonObject guide;

    private static JsonObject menuItem(int id, String name, String purpose, int rank) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("guide_id", 7);
        item.addProperty("name", name);
        item.addProperty("purpose", purpose);
        item.addProperty("rank", rank);
        item.addProperty("url", "gb://guide/7/" + purpose.toLowerCase());
        return item;
    }

    /** Guide 7 as the server holds it: notes, a to-do list and a web page in its menu. */
    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        TestApp.enterSpace("space-1");
        // The current theme is static, so it is set here and cleared in tearDown to keep it from
        // outliving this class's tests.
        ThemeManager.setCurrentTheme(new AppTheme());
        guide = new JsonObject();
        guide.addProperty("id", 7);
        guide.addProperty("product_identifier", PID);
        guide.addProperty("name", "Expo");
        guide.addProperty("timezone", "UTC");
        guide.addProperty("icon", "icon.png");
        JsonObject location = new JsonObject();
        location.addProperty("name", "Expo Hall");
        location.addProperty("latitude", 52.5);
        location.addProperty("longitude", 4.25);
        guide.add("location", location);
        JsonArray menu = new JsonArray();
        // Ranks 1 to 3 give the order My notes, To-do, Venue that the first test asserts.
        menu.add(menuItem(1, "My notes", "Notes", 1));
        menu.add(menuItem(2, "To-do", "Todo", 2));
        menu.add(menuItem(3, "Venue", "Web", 3));
        guide.add("menu_items", menu);
        TestApp.installBundle(server, guide);
    }

    @After
    public void tearDown() {
        ThemeManager.setCurrentTheme(null);
        server.stop();
        // an open guide listens for events of the later tests: it is closed
        opened.forEach(controller -> controller.pause().stop().destroy());
    }

    /**
     * Every controller built by open(), in order. A test may open the guide more than once, and
     * each instance is closed in tearDown.
     */
    private final List<ActivityController<ContainerActivity>> opened = new ArrayList<>();

    private ContainerActivity open() {
        Intent intent = new Intent(app(), ContainerActivity.class);
        new GuideParams(7).setAsExtras(intent);
        // setup() takes the activity through create, start and resume before the controller is
        // stored.
        opened.add(Robolectric.buildActivity(ContainerActivity.class, intent).setup());
        ContainerActivity activity = opened.get(opened.size() - 1).get();
        // This idles the looper for 300 ms of virtual time so posted and delayed work, such as
        // showing the first module, has run before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    /**
     * The first child of scroll_view is assumed to hold the rows, and every row is cast to
     * TextView, so a row of any other type would fail here.
     */
    private static List<String> menu(Activity activity) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scroll_view)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static Fragment content(ContainerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void theGuideOpensWithItsMenuAndATapOpensThatModule() {
        ContainerActivity activity = open();
        assertEquals(java.util.Arrays.asList("My notes", "To-do", "Venue"), menu(activity));
        // On opening, the first menu item's module is shown and its name becomes the title.
        assertTrue(content(activity) instanceof NotesFragment);
        assertEquals("My notes", activity.getTitle().toString());

        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.scroll_view)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(content(activity) instanceof TodoFragment);
        assertEquals("To-do", activity.getTitle().toString());
    }

    @Test
    public void eachModuleThatTheStartRegistersOpensFromItsMenuItem() {
        // A LinkedHashMap keeps insertion order, so the n-th entry lines up with the n-th inserted
        // item and its row. Each key is the module path; each value is the exact fragment class
        // expected. "feed" and "twitter" expect plain Fragment itself, since the check compares
        // getClass exactly.
        Map<String, Class<?>> modules = new LinkedHashMap<>();
        modules.put("inbox?i=9", InboxFragment.class);
        modules.put("rss?url=" + server.url() + "/media/news.xml", RssFragment.class);
        modules.put("web?dataSource=https://example.com/venue", WebFragment.class);
        modules.put("map?map_id=2", MapFragment.class);
        modules.put("googlemaps", GoogleMapsProvider.GoogleMapsFragment.class);
        modules.put("album/5", AlbumProvider.AlbumFragment.class);
        modules.put("survey/3?content_type=guide&object_id=7", SurveyFragment.class);
        modules.put("feed", Fragment.class);
        modules.put("twitter", Fragment.class);
        modules.put("poi/?category=55", PoisFragment.class);
        modules.put("tour/4", TourFragmentProvider.TourFragment.class);
        // These items go straight into guide 7's local database, without the server.
        GuideMenuItemDao items = Persistence.GUIDE_SESSION.get(7L).getGuideMenuItemDao();
        // Ranks start at 4 so the eleven items follow the bundle's three. Id and rank share the
        // value: inbox gets 4, and tour gets 14.
        int rank = 4;
        for (String module : modules.keySet()) {
            items.insert(new GuideMenuItem((long) rank, 7L, module, "GB URL", rank++, "gb://guide/7/" + module, null, null));
        }
        ContainerActivity activity = open();

        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scroll_view)).getChildAt(0);
        // Rows 0 to 2 are the bundle's items, so the added modules start at row 3.
        int row = 3;
        for (Map.Entry<String, Class<?>> module : modules.entrySet()) {
            rows.getChildAt(row++).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The module path is the message, so a failure names the module that opened the wrong
            // fragment.
            assertEquals(module.getKey(), module.getValue(), content(activity).getClass());
        }
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndTheUpdateBringsItsNewMenuItem() {
        // The guide is open before the check, so the running activity is the one that shows the
        // update offer.
        ContainerActivity activity = open();
        guide.getAsJsonArray("menu_items").add(menuItem(4, "Sponsors", "Notes", 4));
        // The server now lists versions 1 and 2 for the guide, so a version newer than the
        // installed one exists.
        server.guideVersions.put(PID, new int[]{1, 2});

        UpdateManager.getInstance().checkForUpdate(GuideSet.get().get(PID), "space-1", true);
        // The offer arrives as a snackbar held on ContainerActivity, shown asynchronously. Its
        // action starts GuideUpdateActivity for a result.
        settle(() -> ContainerActivity.snackbar != null && ContainerActivity.snackbar.isShown());
        ContainerActivity.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent update = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GuideUpdateActivity.class.getName(), update.getComponent().getClassName());

        Activity updating = Robolectric.buildActivity(GuideUpdateActivity.class, update).setup().get();
        // The update activity finishes by itself once the update is done. It must report
        // RESULT_OK, and the installed summary must then carry version 2.
        settle(updating::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(updating).getResultCode());
        assertEquals(2, GuideSet.get().get(PID).getSummary().guideVersion);
        // A freshly opened container lists Sponsors last, matching its rank of 4.
        assertEquals(java.util.Arrays.asList("My notes", "To-do", "Venue", "Sponsors"), menu(open()));
    }

    @Test
    public void theAdminEntryShowsOnlyWithTheMobileAdminPermission() {
        Space space = SpacesManager.get().getCurrentSpace();
        // Turning on mobile admin for the space is not enough: nobody with the permission is
        // signed in, so the first row is still My notes.
        space.setShowMobileAdmin(true);
        SpacesManager.get().update(space);
        assertEquals("My notes", menu(open()).get(0));

        server.guides.get(7).addProperty("product_identifier", PID);
        server.networking.addAttendee(PID, 5, "Ada", "Lovelace", 0);
        // Attendee 5 holds MOBILE_ADMIN in this guide on the server.
        server.permissions.put(PID, Collections.singletonMap(5, Collections.singletonList("MOBILE_ADMIN")));
        TestApp.signIn(server, 5);
        // A one-element array lets the listener lambda record the grant.
        boolean[] admin = {false};
        PermissionManager.getInstance().addPermissionListener((permission, granted) -> admin[0] = granted, PID, GBPermission.MOBILE_ADMIN);
        // opening the guide asks for the user's grants in it
        open();
        TestApp.await(() -> admin[0]);
        // Once the grant has arrived, a newly opened container puts Admin before the guide's own
        // items.
        assertEquals(java.util.Arrays.asList("Admin", "My notes", "To-do", "Venue"), menu(open()));
    }

    @Test
    public void theCardHomeShowsAFoldersFirstItemsAndOpensThem() {
        GuideMenuItemDao items = Persistence.GUIDE_SESSION.get(7L).getGuideMenuItemDao();
        // The folder has rank 4. The two items that follow pass 5, the folder's id, as their last
        // argument, and the folder's card lists them by their ranks 1 and 2.
        items.insert(new GuideMenuItem(5L, 7L, "Exhibitors", "Folder", 4, "gb://guide/7/folder", null, null));
        items.insert(new GuideMenuItem(6L, 7L, "Hall notes", "Notes", 1, "gb://guide/7/notes", null, 5));
        items.insert(new GuideMenuItem(7L, 7L, "Stand list", "Todo", 2, "gb://guide/7/todo", null, 5));
        Intent intent = new Intent(app(), MenuItemCardHomeActivity.class);
        new GuideParams(7).setAsExtras(intent);
        Activity home = Robolectric.buildActivity(MenuItemCardHomeActivity.class, intent).setup().get();

        ViewGroup cards = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        cards = (ViewGroup) ((ViewGroup) cards).getChildAt(0);
        // There are four cards: the three bundle items and the folder. The folder's two items are
        // not counted as cards of their own.
        assertEquals(4, cards.getChildCount());
        ViewGroup folder = (ViewGroup) cards.getChildAt(3);
        ViewGroup list = folder.findViewById(R.id.listContainerView);
        assertEquals(2, list.getChildCount());
        assertEquals("Stand list", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());

        list.getChildAt(1).performClick();
        assertEquals(TodoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        folder.findViewById(R.id.viewMore).performClick();
        // View more starts an activity that carries the folder's id, 5, under "id".
        assertEquals(5L, shadowOf(home).getNextStartedActivity().getLongExtra("id", -1));
    }
}

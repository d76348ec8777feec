/*
 * Exercises the Find Guides page inside HomeActivity. openFindGuides starts the app's launch
 * intent, selects the find-guides tab, idles the main looper and takes the third child of the home
 * view pager. The search test types into the search field and advances looper time. It then reads
 * the current-space and global result lists out of the SearchContainer by page view type, checking
 * filtering and paging. The scanner test enables a camera and its permission, opens the scanner
 * from the toolbar, and feeds Fotoapparat a rendered QR scene. It then checks the
 * FetchGuideDetailsActivity intent that results.
 */
package com.sydato.android.home.search;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.home.HomeActivityTest;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.home.searchcontainer.SearchContainer;
import com.sydato.android.identity.IdentityTest;
import com.sydato.bindableadapter.DelegateAdapter;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import io.fotoapparat.Fotoapparat;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Find Guides (J02): guide search in the space and everywhere, page by page, and the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class FindGuidesTest {

    private BuilderServer server;
    /**
     * Set only in openFindGuides; tearDown uses it unconditionally, so every test must open the
     * page.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the fake camera image so a later test's scanner does not start out seeing a code.
        Fotoapparat.setScene(null);
        controller.pause().stop().destroy();
    }

    private HomeSearchView openFindGuides() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        controller = Robolectric.buildActivity(HomeActivity.class, intent);
        HomeActivity activity = controller.setup().get();
        // The tab switch is posted work, so the looper is idled before the pager's children are
        // read.
        activity.<com.sydato.android.view.HomeBottomNavigationView>findViewById(R.id.bottomNavigation).setSelectedItemId(R.id.findGuides);
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the search page is child 2 of the view pager once the tab is selected.
        return (HomeSearchView) ((ViewGroup) activity.findViewById(R.id.homeViewPager)).getChildAt(2);
    }

    /** The guides that a search page lists, by name. */
    private static List<String> found(HomeSearchView page, Class<?> type) {
        List<String> names = new ArrayList<>();
        for (Object item : ((DelegateAdapter<?>) list(page, type).getAdapter()).getDataSet()) {
            // Headers and other non-guide rows are skipped, so sizes and contains checks count
            // guides only.
            if (item instanceof HomeGuide) {
                names.add(((HomeGuide) item).getName());
            }
        }
        return names;
    }

    private static RecyclerView list(HomeSearchView page, Class<?> type) {
        SearchContainer container = page.findViewById(R.id.viewPager);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Matches the page by its view class, because both result pages share the recyclerView
            // id and only the class tells them apart.
            if (type.isInstance(container.getChildAt(i))) {
                return container.getChildAt(i).findViewById(R.id.recyclerView);
            }
        }
        // Fails the test instead of returning null when no page of that type exists.
        throw new AssertionError("no such page");
    }

    @Test
    public void aSearchFindsTheSpacesGuidesAndEveryGuidePageByPage() {
        // With three per page, the space search for "expo" fills one page with three of guides 1
        // to 4 and needs a second page for the fourth. "Expo Abroad" sits in another space, and
        // "Fair" never matches.
        server.home.pageSize = 3;
        for (int id = 1; id <= 4; id++) {
            HomeActivityTest.guide(server, id, "Expo " + id, "guidebook");
        }
        HomeActivityTest.guide(server, 5, "Expo Abroad", "other");
        HomeActivityTest.guide(server, 6, "Fair", "guidebook");
        HomeSearchView page = openFindGuides();
        // The empty state shows before any text is typed.
        assertEquals(View.VISIBLE, page.findViewById(R.id.guideSearchEmptyState).getVisibility());

        ((EditText) page.findViewById(R.id.searchEditText)).setText("expo");
        // Advances main-looper time by 500 ms so a search posted with a delay up to that long gets
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the empty state hides once both pages have loaded
        TestApp.await(() -> page.findViewById(R.id.guideSearchEmptyState).getVisibility() == View.GONE);
        assertEquals(3, found(page, CurrentSpaceGuideSearchPageView.class).size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewPager).getVisibility());

        RecyclerView spaceList = list(page, CurrentSpaceGuideSearchPageView.class);
        // Scrolling to the last row of the first page makes the list request its next page.
        spaceList.scrollToPosition(spaceList.getAdapter().getItemCount() - 1);
        TestApp.await(() -> found(page, CurrentSpaceGuideSearchPageView.class).contains("Expo 4"));
        // Every space result is one of Expo 1 to 4; the guide from the other space never appears
        // here.
        assertTrue(found(page, CurrentSpaceGuideSearchPageView.class).stream().allMatch(name -> name.startsWith("Expo ") && !name.equals("Expo Abroad")));

        RecyclerView everywhere = list(page, GlobalGuideSearchPageView.class);
        everywhere.scrollToPosition(everywhere.getAdapter().getItemCount() - 1);
        // Only the global page can list "Expo Abroad", after its own next page loads.
        TestApp.await(() -> found(page, GlobalGuideSearchPageView.class).contains("Expo Abroad"));

        ((EditText) page.findViewById(R.id.searchEditText)).setText("nothing like it");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A query matching nothing hides the space result list.
        TestApp.await(() -> list(page, CurrentSpaceGuideSearchPageView.class).getVisibility() == View.GONE);
    }

    @Test
    public void aScannedGuideCodeOpensTheGuide() throws Exception {
        // Both the camera feature and the permission are needed for the scanner item to appear.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        HomeSearchView page = openFindGuides();
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.scanner));

        toolbar.getMenu().performIdentifierAction(R.id.scanner, 0);
        // Gives the scanner's show transition 300 ms of looper time before its visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, page.findViewById(R.id.scanner).getVisibility());

        // The scanned text is a guide deep link for guide 7, so the scanner hands off to the
        // download flow with guide id 7 and download method "scan", then hides.
        Fotoapparat.setScene(IdentityTest.sceneShowing("gb://space/guidebook/guide/7"));
        TestApp.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(FetchGuideDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("guideId", 0));
        DownloadExtras extras = opened.getParcelableExtra(FetchGuideDetailsActivity.Companion.getDownloadExtrasKey());
        assertEquals("scan", extras.getDownloadMethod());
        TestApp.await(() -> page.findViewById(R.id.scanner).getVisibility() == View.GONE);
    }
}

/*
 * Runs the home screen: a stacked view pager whose pages are switched by a bottom navigation bar,
 * a space drawer, and nearby guides found from the device location. onCreate picks the starting
 * page from saved state, then the launching intent, then whether the current space has downloaded
 * guides. It then registers on the EventBus and either looks up the last known location or posts a
 * sticky HomeRefreshEvent, which leads to a space update check. EventBus subscribers on the main
 * thread react to space changes, drawer requests, guide saves and location requests. Location
 * updates are started from onCreate and onResume and stopped in onStop, guarded by the
 * isRequestingLocationUpdates flag.
 */
package com.sydato.android.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.discovery.DeferredDownloadHelper;
import com.sydato.android.home.event.EnterPassphraseEvent;
import com.sydato.android.home.event.LoadNearbyGuidesEvent;
import com.sydato.android.home.event.RequestLocationEvent;
import com.sydato.android.home.event.SpaceDrawerOpenEvent;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.home.passphrase.EnterPassphraseActivity;
import com.sydato.android.home.search.ToggleSpaceListEvent;
import com.sydato.android.home.util.ExplorePage;
import com.sydato.android.home.util.GBActionBarDrawerToggle;
import com.sydato.android.home.util.HomePage;
import com.sydato.android.home.util.MyGuidesPage;
import com.sydato.android.home.view.HomeStackViewPager;
import com.sydato.android.offboarding.DismissOffboardingEvent;
import com.sydato.android.offboarding.OffboardingActivity;
import com.sydato.android.offboarding.OffboardingApi;
import com.sydato.android.offboarding.manager.OffboardingManager;
import com.sydato.android.offboarding.manager.SharedPrefsOffboardingPersister;
import com.sydato.android.spaces.CurrentSpaceUpdateListener;
import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.android.view.HomeBottomNavigationView;
import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.module_common.util.SoftKeyboardHelper;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.persistence.spaces.update.SpaceUpdater;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.SnackbarThemeUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.util.HomeRefreshEvent;
import com.sydato.util.ToastUtil;
import com.sydato.util.router.UriLauncher;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends ObservableActivity implements DeferredDownloadHelper.DeferredDownloadListener, SoftKeyboardHelper.Listener,
        OffboardingManager.Listener {

    /**
     * Both keys are used in launch intents and in saved state; KEY_CURRENT_PAGE holds a HomePage
     * ordinal, not a page name.
     */
    private static final String KEY_SPACE_UID = "spaceUid";
    private static final String KEY_CURRENT_PAGE = "currentPage";

    /**
     * Page names accepted by makeIntent and converted to ordinals through HomePage.getPageByName.
     */
    public static final String PAGE_MY_GUIDES = "my_guides";
    public static final String PAGE_EXPLORE = "explore";
    public static final String PAGE_FIND_GUIDES = "search";

    private static final String LOG_TAG = "HomeActivity";

    /**
     * Built when the instance is constructed and shared by onResume and the HomeRefreshEvent
     * subscriber, which both ask it to check the current space for updates.
     */
    private final SpaceUpdater spaceUpdater = new SpaceUpdater(
            RetrofitProvider.newBuilderApi(SpacesApi.class),
            new CurrentSpaceUpdateListener(this),
            new DebugLogger());

    private final SpacesManager spacesManager;

    private DeferredDownloadHelper deferredDownloadHelper;
    private HomeStackViewPager viewPager;
    private DrawerLayout drawerLayout;
    private GBActionBarDrawerToggle toggle;
    private HomePage currentPage;
    private HomeBottomNavigationView bottomNavigationView;

    private SoftKeyboardHelper softKeyboardHelper;
    private FrameLayout rootView;

    // For Current Location access
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Set to true once requestLocationUpdates has been called and back to false only when
     * stopLocationUpdates sees a successful removal task; startLocationUpdate reads it to avoid a
     * second registration.
     */
    private boolean isRequestingLocationUpdates = false;
    /**
     * Discards every result; the same instance is passed to both requestLocationUpdates and
     * removeLocationUpdates so the registration can be removed.
     */
    private LocationCallback locationUpdatesCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {}
    };

    // Extract whether the space has guides downloaded
    private static boolean hasGuidesDownloaded(String spaceUid) {
        // True when at least one guide is stored for the space; this picks My Guides over Explore
        // as the starting page.
        return GuideSet.forSpace(spaceUid).size() > 0;
    }

    private boolean hasLocationPermission() {
        return PermissionsUtil.hasLocationPermission(this);
    }

    @SuppressLint("MissingPermission")
    private boolean loadNearbyGuidesForLastLocation(boolean reloadNearby) {
        // Check for permissions
        if (!hasLocationPermission()) {
            ToastUtil.showToastBottom(this, R.string.REQUEST_LOCATION_ACCESS_NOT_GRANTED_ERROR);
            return false;
        }

        if (!isRequestingLocationUpdates) {
            startLocationUpdate();
        }

        Task<Location> lastLocationTask =
                fusedLocationProviderClient.getLastLocation();

        // The result arrives later on the success listener. With reloadNearby the user gets a
        // snackbar offering the reload. Without it, nearby guides load at once through a sticky
        // LoadNearbyGuidesEvent. A null location shows an error toast and posts a refresh instead.
        lastLocationTask.addOnSuccessListener((OnSuccessListener<Location>) location -> {
            if (location != null) {
                LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (reloadNearby) {
                    presentNearbyGuidesReloadToast(locationLatLng);
                } else {
                    new LoadNearbyGuidesEvent(locationLatLng).postSticky();
                }
            } else {
                ToastUtil.showToastBottom(this, R.string.REQUEST_LOCATION_ACCESS_NULL_LOCATION_ERROR);
                new HomeRefreshEvent(true).postSticky();
            }
        });

        return true;
    }

    public static Intent makeIntent(Context context, String spaceUid) {
        // For example, a space with three stored guides opens on PAGE_MY_GUIDES, and one with none
        // opens on PAGE_EXPLORE.
        return makeIntent(context, spaceUid, hasGuidesDownloaded(spaceUid) ? PAGE_MY_GUIDES : PAGE_EXPLORE);
    }

    public static Intent makeIntent(Context context, String spaceUid, String page) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(KEY_SPACE_UID, spaceUid);
        // Stored as an ordinal so onCreate and onNewIntent can convert it back with
        // HomePage.getPageByIndex.
        intent.putExtra(KEY_CURRENT_PAGE, HomePage.getPageByName(page).getOrdinal());
        return intent;
    }

    /**
     * Defaults currentPage to Explore so it is never null before onCreate resolves the real
     * starting page.
     */
    public HomeActivity() {
        this.spacesManager = SpacesManager.get();
        this.currentPage = new ExplorePage();
    }

    private void presentNearbyGuidesReloadToast(LatLng location) {
        String reloadMessage = getResources().getString(R.string.NEARBY_GUIDES_TOAST_RELOAD_VIEW);
        String actionString = getResources().getString(R.string.UPDATE_NOW);

        Snackbar snackbar =
                Snackbar.make(rootView, reloadMessage, Snackbar.LENGTH_LONG);

        // Nearby guides load only if the action is tapped, using the location captured when the
        // snackbar was built.
        snackbar.setAction(actionString, (View.OnClickListener) view -> new LoadNearbyGuidesEvent(location).postSticky());
        SnackbarThemeUtil.themeSnackbar(getApplicationContext(), snackbar);
        snackbar.show();
    }

    private void setActiveBottomNavTab(int navTab) {
        this.bottomNavigationView.setSelectedItemId(navTab);
    }

    /**
     * The ordinal comparison must run before currentPage is replaced: tapping the tab of the page
     * already shown, such as Explore while on Explore, scrolls that page back to the top.
     */
    private void setPage(HomePage page) {
        viewPager.setCurrentPage(page.getOrdinal());

        if (currentPage.getOrdinal() == page.getOrdinal()) {
            viewPager.scrollToTop(currentPage.getOrdinal());
        }

        this.currentPage = page;

        // When we navigate to MyGuides, reset the saved badge
        if (currentPage instanceof MyGuidesPage) {
            bottomNavigationView.refreshBadge(false);
        }
    }

    @Override
    public void onBackPressed() {

        // if the viewpager has a screen it wants to return to (ex guide details from search),
        // go back to it instead of the previous activity in stack
        if (viewPager.onBackPressed()) {
            return;
        }

        // if it can't send it back to a previous page
        if (!(currentPage instanceof ExplorePage)) {
            // Selecting the Explore tab fires the navigation listener, which calls setPage; only
            // from Explore does back leave the activity.
            setActiveBottomNavTab(R.id.explore);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void startOffboarding(String gbUrl) {
        // Clears a sticky DismissOffboardingEvent left by an earlier closeOffboarding before the
        // offboarding screen starts.
        EventBus.getDefault().removeStickyEvent(DismissOffboardingEvent.class);
        OffboardingActivity.Companion.start(this);
    }

    @Override
    public void closeOffboarding() {
        // Sticky so a subscriber that registers after this post still receives the dismissal.
        EventBus.getDefault().postSticky(new DismissOffboardingEvent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        rootView = (FrameLayout) findViewById(R.id.homeActivity);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        softKeyboardHelper = new SoftKeyboardHelper(rootView, this);

        viewPager = (HomeStackViewPager) findViewById(R.id.homeViewPager);

        bottomNavigationView = (HomeBottomNavigationView) findViewById(R.id.bottomNavigation);
        bottomNavigationView.inflateMenu(R.menu.space_home);
        bottomNavigationView.addBadgeView();
        // No selection listener is attached yet at this point; the real page is selected again
        // further down after it is resolved.
        setActiveBottomNavTab(R.id.explore);

        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            HomePage page = HomePage.getPageById(item.getItemId());
            setPage(page);
            return true;
        });

        // The space drawer exists only in normal builds; elsewhere it stays locked closed and
        // toggle remains null, which the SpaceDrawerOpenEvent handler checks.
        if (!Build.isNormal(this)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            toggle = new GBActionBarDrawerToggle(this, drawerLayout);
            drawerLayout.addDrawerListener(toggle);
        }

        // Priority order: restored state, then the intent extra, then My Guides if the current
        // space has guides, otherwise Explore.
        if (savedInstanceState != null) {
            currentPage = HomePage.getPageByIndex(savedInstanceState.getInt(KEY_CURRENT_PAGE));
        } else if (getIntent().hasExtra(KEY_CURRENT_PAGE)) {
            currentPage = HomePage.getPageByIndex(getIntent().getIntExtra(KEY_CURRENT_PAGE, HomePage.getPageByName(PAGE_EXPLORE).getOrdinal()));
        } else if (hasGuidesDownloaded(SpacesManager.get().getCurrentSpace().getUid())) {
            currentPage = new MyGuidesPage();
        } else {
            currentPage = new ExplorePage();
        }
        setActiveBottomNavTab(currentPage.getMenuId());

        // Check for deferred downloads
        // Only check deferred downloads for first launch
        if (AppStateUtil.isFirstLaunch(this)) {
            deferredDownloadHelper = new DeferredDownloadHelper();
            deferredDownloadHelper.checkForDownload(this, this);
        }

        // a white-label app whose users moved to the main app sends them there
        if (savedInstanceState == null) {
            new OffboardingManager(RetrofitProvider.newBuilderApi(OffboardingApi.class), new SharedPrefsOffboardingPersister(this),
                    Build.isNormal(this), this).onAppStart();
        }

        // Must exist before loadNearbyGuidesForLastLocation below and before onResume calls
        // startLocationUpdate.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // Registering here lets this activity's own HomeRefreshEvent subscriber receive the event
        // posted below.
        EventBus.getDefault().register(this);

        boolean loadedNearbyGuides = false;
        if (hasLocationPermission()) {
            loadedNearbyGuides = loadNearbyGuidesForLastLocation(false);
        }

        // The refresh flag is true on a fresh start and false on recreation; either way the
        // subscriber runs a space update check.
        if (!loadedNearbyGuides) {
            new HomeRefreshEvent(savedInstanceState == null).postSticky();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        // The new space's theme becomes the global theme and is applied here, and the saved-guide
        // badge from the previous space is cleared.
        AppTheme theme = (AppTheme) spacesManager.getCurrentSpace().getTheme();
        ThemeManager.setCurrentTheme(theme);
        applyTheme(theme);

        bottomNavigationView.refreshBadge(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceDrawerOpenEvent event) {
        drawerLayout.openDrawer(Gravity.START);

        // toggle is null in builds where the drawer is locked.
        if (toggle != null) {
            toggle.sendDrawerMetricEvent(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceDrawerCloseEvent event) {
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleSpaceListEvent event) {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // Opening goes through the open-event handler so the drawer metric is sent the same
            // way.
            onEvent(new SpaceDrawerOpenEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeRefreshEvent event) {
        spaceUpdater.checkForUpdate(spacesManager.getCurrentSpace());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSaveComplete guideSaveCompleteEvent) {
        // Do not show badge if user is on my Guides
        if (currentPage instanceof MyGuidesPage) {
            return;
        }

        // Marks a new saved guide on the tab; onStop persists the badge through saveBadgeState.
        bottomNavigationView.refreshBadge(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterPassphraseEvent event) {
        EnterPassphraseActivity.start(this);
    }

    // When home view requests for location access
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestLocationEvent event) {
        // Without permission the system dialog is shown; the answer arrives in
        // onRequestPermissionsResult.
        if (hasLocationPermission()) {
            loadNearbyGuidesForLastLocation(false);
        } else {
            PermissionsUtil.showLocationRequest(this, R.string.REQUEST_LOCATION_ACCESS_MESSAGE, true);
        }
    }

    @Override
    public void onKeyboardDeployed() {
        // Any running slide-in is cancelled first, so a late dismiss animation cannot bring the
        // bar back over the keyboard.
        bottomNavigationView.animate().cancel();
        // Moving the bar down by its own height and making it transparent hides it at once.
        bottomNavigationView.setTranslationY(bottomNavigationView.getHeight());
        bottomNavigationView.setAlpha(0.0f);
        viewPager.onKeyboardDeployed();
    }

    @Override
    public void onKeyboardDismissed() {
        bottomNavigationView.animate().cancel();
        // Brings the bar back to its resting position and full opacity over 300 ms.
        bottomNavigationView.animate().
                translationY(0).
                alpha(1.f).
                setDuration(300).
                setInterpolator(new DecelerateInterpolator()).
                start();
        viewPager.onKeyboardDismissed();
    }

    @Override
    public void onDeferredDownloadWaiting(boolean hasDownload) {
        if (hasDownload) {
            showDeferredDownload(deferredDownloadHelper.getDeferredDownloadUri());
        }
    }

    private void showDeferredDownload(String deferredDownloadUri) {
        Intent intent = UriLauncher.getIntent(deferredDownloadUri, this);
        String key = FetchGuideDetailsActivity.Companion.getDownloadExtrasKey();

        // Intents without DownloadExtras are started unchanged; otherwise the extras are rebuilt
        // with download method "one_step" and the original URI as launch URI.
        if (intent.hasExtra(key)) {
            DownloadExtras extras = intent.
                    getParcelableExtra(key);
            DownloadExtras newExtras = extras.
                    buildUpon().
                    downloadMethod("one_step").
                    launchUri(deferredDownloadUri).
                    build();

            intent.putExtra(key, newExtras);
        }

        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(KEY_CURRENT_PAGE)) {
            // Only the page and selected tab change here, since the activity stays on top and
            // onCreate does not run again.
            currentPage = HomePage.getPageByIndex(intent.getIntExtra(KEY_CURRENT_PAGE, HomePage.getPageByName(PAGE_EXPLORE).getOrdinal()));
            setActiveBottomNavTab(currentPage.getMenuId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both a grant and the location request code are required; any other result shows the
        // not-granted toast. Passing true offers the reload through a snackbar.
        if (PermissionsUtil.requestedPermissionGranted(grantResults) && requestCode == PermissionsUtil.LOCATION_REQUEST_CODE) {
            loadNearbyGuidesForLastLocation(true);
        } else {
            // Location access not granted
            ToastUtil.showToastBottom(this, R.string.REQUEST_LOCATION_ACCESS_NOT_GRANTED_ERROR);
        }
    }

    private void trackAppHomeViewed() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("AppHomeViewed")
                .build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStateUtil.onGuideClosed();

        trackAppHomeViewed();
        viewPager.onResume();

        // A logged-out user of a gated SSO client is moved to the default space instead of getting
        // an update check on the current one.
        if(!BaseSessionState.getInstance().isUserLoggedIn() && AccountUtil.isGatedSSOClient()){
            spacesManager.setCurrentSpace(spacesManager.getDefaultSpaceUid());
        } else {
            // Check for space updates
            spaceUpdater.checkForUpdate(spacesManager.getCurrentSpace());
        }


        GlobalsUtil.resetIsInGuide();
        // Called on every resume; the flag inside prevents a duplicate registration.
        startLocationUpdate();
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdate() {
        if (hasLocationPermission()) {
            if (!isRequestingLocationUpdates) {
                LocationRequest mLocationRequest = LocationRequest.create();
                // Updates are requested every 60 seconds but may be delivered as often as every 5
                // seconds.
                mLocationRequest.setInterval(60000);
                mLocationRequest.setFastestInterval(5000); // 5 sec
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

                fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, locationUpdatesCallback,
                        Looper.getMainLooper());

                isRequestingLocationUpdates = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate through getPageByIndex.
        outState.putInt(KEY_CURRENT_PAGE, currentPage.getOrdinal());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The badge is persisted and location updates stop until the next onResume.
        bottomNavigationView.saveBadgeState();
        stopLocationUpdates();
    }

    /**
     * If the removal task has not succeeded when checked, the flag stays true and
     * startLocationUpdate will not register again; a SecurityException is only logged.
     */
    public void stopLocationUpdates() {
        // Removing location updates
        if (fusedLocationProviderClient != null) {
            try {
                Task<Void> task =
                        fusedLocationProviderClient.removeLocationUpdates(locationUpdatesCallback);

                if (task.isSuccessful()) {
                    isRequestingLocationUpdates = false;
                    Log.d(LOG_TAG, "StopLocation updates successful!");
                } else {
                    Log.d(LOG_TAG, "StopLocation updates unsuccessful! " + task.toString());
                }
            } catch (SecurityException e) {
                Log.d(LOG_TAG, " Security exception while removeLocationUpdates");
            }
        }
    }
}

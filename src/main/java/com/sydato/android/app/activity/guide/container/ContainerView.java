/*
 * Hosts a navigation drawer of guide menu items beside a content container, and swaps a fragment
 * into that container for each selectable item chosen. A click goes through onItemClicked:
 * selectable items become the current item and get a delayed, cancellable fragment commit followed
 * by a title refresh, while other items are tracked and opened by URI. The constructor casts the
 * context to ContainerActivity and subscribes to its activity and menu observables.
 * onAttachedToWindow reads the guide id from that activity and looks up the views, toolbar, event
 * bus, permission and update listeners; onDetachedFromWindow cancels the pending commit and
 * removes these registrations. The update snackbar is kept in the static
 * ContainerActivity.snackbar, so other code that uses that field shares it.
 */
package com.sydato.android.app.activity.guide.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.GuideUpdateActivity;
import com.sydato.android.app.activity.guide.container.menu.MenuItemsView;
import com.sydato.android.app.activity.guide.container.menu.MenuView;
import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.app.fragment.PlaceholderFragment;
import com.sydato.android.controller.urilauncher.GuideUriParser;
import com.sydato.android.home.util.GBActionBarDrawerToggle;
import com.sydato.android.identity.view.AttendeeFooterView;
import com.sydato.android.messaging.event.MenuEvent;
import com.sydato.android.privacy.GuideSetupClosedEvent;
import com.sydato.android.privacy.GuideSetupEvent;
import com.sydato.android.privacy.GuideSetupNotNeededEvent;
import com.sydato.android.view.HackyDrawerLayout;
import com.sydato.android.view.TitleView;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.models.GBPermission;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.MenuDelegate;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.cache.GuideDoOnceCache;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.menuitem.IntentUtils;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.updatemanager.PendingUpdate;
import com.sydato.persistence.updatemanager.UpdateManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.SnackbarThemeUtil;
import com.sydato.ui.component.tooltip.Tooltip;
import com.sydato.ui.component.tooltip.TooltipHandler;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.Util1;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.FragmentResolver;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Responsible for hosting the scrollable drawer menu and main content view.
 */

public class ContainerView extends HackyDrawerLayout implements MenuItemsView.ItemListener, PermissionManager.PermissionListener, AppThemeThemeable {
    /**
     * The same container id is used both to find the current fragment and as the target of
     * replace, so the current fragment is whatever was last committed here.
     */
    private static final int CONTENT_RESOURCE = com.sydato.ui.R.id.content;
    /**
     * Request code checked in onActivityResult; a successful result with this code opens the
     * drawer.
     */
    private static final int TUTORIAL = 1;
    /**
     * Static, so one bounded log is shared by every ContainerView instance and survives recreation
     * of the view; its contents are attached to crash reports when a commit fails.
     */
    private static final TransactionDebug DEBUG = new TransactionDebug();
    /**
     * Drawer toggle created in the constructor; menuDelegate and activityListener forward option
     * selections, configuration changes and syncState to it.
     */
    private final InternalListener internalListener;
    /**
     * Once a tooltip is created this stays non-null, so showTooltip builds at most one tooltip for
     * each view instance; cancelTooltip does not clear it.
     */
    private Tooltip tooltip = null;
    private int navbarIconPrimary;
    /**
     * Read from resources in the constructor and replaced by applyTheme; onAttachedToWindow builds
     * the scrim colour from it.
     */
    private int appBgd;
    private MenuView menuView;
    private MenuItemsPersistence menuItemsPersistence;
    private SponsorView sponsorView;
    private View loadingOverlay;
    /**
     * Holds only the most recently posted commit, which is the one cancelled on detach.
     */
    private CommitTransaction transactionRunnable;
    /**
     * Copied from the activity on attach and narrowed to int when passed to fragments.
     */
    private long guideId;
    private String productIdentifier;
    private TitleView titleView;
    private AttendeeFooterView attendeeFooterView;
    private Toolbar toolbar;
    private final ContainerActivity activity;
    /**
     * Highest update version that has triggered a snackbar; only a strictly higher version
     * triggers another.
     */
    private int lastUpdateSnackbarVersion = 0;

    public ContainerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // The context must be a ContainerActivity, otherwise this cast throws ClassCastException.
        activity = (ContainerActivity) context;
        internalListener = new InternalListener(activity);
        super.setListener(internalListener);

        // activityListener and menuDelegate are field initialisers, which run before this
        // constructor body, so they are non-null here; both are unregistered in
        // onDetachedFromWindow.
        activity.activityObservable.register(activityListener);
        activity.menuObservable.register(menuDelegate);

        // Resource defaults, used until applyTheme supplies theme colours.
        navbarIconPrimary = ContextCompat.getColor(context, R.color.navbar_icon_primary);
        appBgd = ContextCompat.getColor(context, R.color.app_bgd);
    }

    @Override
    public void onItemClicked(long itemId) {

        // Selectable items are shown in the content area; any other item is launched through its
        // URL instead.
        GuideMenuItem item = menuItemsPersistence.getItem(itemId);

        if (menuItemsPersistence.isSelectable(getContext(), item)) {
            handleSelectableItem(itemId);

        } else {
            handleNonSelectableItem(itemId);
        }
    }

    protected void handleSelectableItem(long itemId) {
        GuideMenuItem currentMenuItem = menuItemsPersistence.getCurrentItem();
        // Clicking the item that is already current does nothing, so the same fragment is not
        // reloaded.
        if (currentMenuItem == null || currentMenuItem.getId() != itemId) {
            menuItemsPersistence.setCurrentItem(itemId);
            menuView.refreshItems();
            setFragment(itemId);
            UpdateManager.getInstance().checkForUpdate(activity.guide, SpacesManager.get().getCurrentSpace().getUid());
        }
    }

    private void handleNonSelectableItem(long menuItemId) {

        GuideMenuItem menuItem = menuItemsPersistence.getItem(menuItemId);
        // Tracking runs before the null check; trackEvent itself returns early for ids with no
        // item.
        trackEvent(menuItemId);
        if (menuItem != null) {
            String uri = menuItem.getUrl();
            // Items that qualify try the YouTube app first; if launchWithYoutubeApp returns false,
            // the generic URI launch below is used.
            if (IntentUtils.shouldLaunchWithYoutubeApp(getContext(), menuItem)) {
                if (IntentUtils.launchWithYoutubeApp(getContext(), menuItem)) {
                    return;
                }
            }
            launchDefaultBehavior(uri);
        }
    }

    private void launchDefaultBehavior(String uri) {
        // Any exception from the launcher is caught and turned into a long toast with the
        // not-supported message.
        try {
            UriLauncher.launch(uri, getContext());
        } catch (Exception ex) {
            Toast.makeText(getContext(), Build.getStringModNotSupported(getContext()), Toast.LENGTH_LONG).show();
        }
    }

    private void elevateToolbarBasedOnFragment(Fragment fragment) {
        // Fragments that are not GuideFragment always get the standard elevation; a GuideFragment
        // chooses, and false gives 0.
        boolean shouldElevate = true;
        if (fragment instanceof GuideFragment) {
            GuideFragment guideFragment = (GuideFragment) fragment;
            shouldElevate = guideFragment.elevateToolbar();
        }
        toolbar.setElevation(shouldElevate ? getResources().getDimension(R.dimen.toolbar_elevation) : 0);
    }

    private boolean fragmentSet() {
        return getCurrentFragment() != null;
    }

    protected Fragment getCurrentFragment() {
        return activity.getSupportFragmentManager().findFragmentById(CONTENT_RESOURCE);
    }

    /**
     * Posts the fragment transaction for the item and refreshes the title view.
     */
    private void setFragment(long itemId) {

        // Logged into the shared ring buffer so a later commit failure can report the recent
        // sequence of calls.
        DEBUG.log(this, "SET FRAGMENT: " + itemId);

        // Stored so onDetachedFromWindow can cancel it. The 250 ms delay defers the commit to a
        // later turn of the main thread.
        transactionRunnable = new CommitTransaction(itemId);
        postDelayed(transactionRunnable, 250L);

        // After the transaction has been posted, re-title this activity
        // so that it reflects the new fragment
        postDelayed(new Runnable() {
            @Override
            public void run() {
                titleView.refresh();
            }
        }, 251L);

        // Analytics and the update check run right away, not with the delayed commit.
        trackEvent(itemId);
        UpdateManager.getInstance().checkForUpdate(activity.guide, SpacesManager.get().getCurrentSpace().getUid());
    }

    /**
     * Hook for subclasses; returning false stops the back press from stepping back through the
     * menu history.
     */
    protected boolean shouldHandleBackPress() {
        return true;
    }

    protected void showHomeFragment() {
        setFragment(menuItemsPersistence.getHomeId());
    }

    private void showCurrentFragment() {
        GuideMenuItem currentMenuItem = menuItemsPersistence.getCurrentItem();
        // With no current item the id 0 is passed; if no item is found for it, CommitTransaction
        // falls back to a placeholder.
        setFragment(currentMenuItem == null ? 0 : currentMenuItem.getId());
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        navbarIconPrimary = appTheme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
        appBgd = appTheme.get(ThemeColor.APP_BGD);
        // Here the scrim alpha is fixed at 0.8, while onAttachedToWindow takes it from the
        // overlay_mask_alpha dimension.
        setBackgroundColor(appTheme.get(ThemeColor.APP_BGD));
        setScrimColor(ColorUtil.adjustAlpha(appTheme.get(ThemeColor.APP_BGD), 0.8f));
    }

    /**
     * Delayed fragment commit that can be cancelled; the flag is checked only when run starts, so
     * cancelling after that has no effect.
     */
    private class CommitTransaction implements Runnable {

        private final long itemId;
        private boolean cancelled = false;

        private CommitTransaction(long itemId) {
            this.itemId = itemId;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {

            DEBUG.log(ContainerView.this, "COMMIT FRAGMENT: " + itemId + ", CANCELLED: " + cancelled);

            // A view detached before the delay ends leaves the fragment manager untouched.
            if (cancelled) return;

            GuideMenuItem menuItem = menuItemsPersistence.getItem(itemId);

            // Fallback chain: missing item gives a placeholder; a resolvable URL gives the
            // resolved fragment; an unresolvable URL or a null result from resolve also gives a
            // placeholder.
            Fragment fragment = null;
            if (menuItem == null) {
                fragment = PlaceholderFragment.create((int) guideId);
            } else if (FragmentResolver.canResolve(menuItem.getUrl(), getContext())) {
                fragment = FragmentResolver.resolve(menuItem.getUrl(), getContext(), (int) guideId, menuItem.getName());
            }
            if (fragment == null) {
                fragment = PlaceholderFragment.create((int) guideId);
            }

            //noinspection ResourceType
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(CONTENT_RESOURCE, fragment);
            // Elevation is set before commit so the toolbar matches the fragment about to be
            // shown.
            elevateToolbarBasedOnFragment(fragment);
            // commit can throw IllegalStateException, for example after the activity has saved its
            // state; the exception is logged along with the last 20 debug entries instead of
            // crashing.
            try {
                transaction.commit();
            } catch(IllegalStateException ise) {
                CrashLogger.setString("TRANSACTION DEBUG", DEBUG.toString());
                CrashLogger.logException(ise);
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The layout editor has no ContainerActivity data or real views, so all the wiring is
        // skipped there.
        if (isInEditMode()) return;

        DEBUG.log(this, "ATTACHED TO WINDOW");

        setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Scrim uses the app background at the overlay alpha
        int fullAlphaAppBgd = appBgd;
        TypedValue alpha = new TypedValue();
        getResources().getValue(R.dimen.overlay_mask_alpha, alpha, true);
        setScrimColor(ColorUtil.adjustAlpha(fullAlphaAppBgd, alpha.getFloat()));

        // The activity must set guideId and productIdentifier before this view is attached,
        // because persistence, fragments and the tooltip cache are keyed on them.
        guideId = activity.guideId;
        productIdentifier = activity.productIdentifier;
        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        loadingOverlay = findViewById(com.sydato.apps.gac.android.R.id.loadingOverlay);
        menuView = findViewById(R.id.scroll_view);
        menuView.setItemListener(this);
        sponsorView = findViewById(R.id.sponsors);
        // The sponsor view starts with the drawer's current state; the drawer callbacks keep it
        // updated after that.
        sponsorView.setDrawerOpen(isDrawerOpen(GravityCompat.START));
        attendeeFooterView = findViewById(R.id.attendeeFooter);
        attendeeFooterView.setGuideId(guideId);

        //initiate toolbar, included by this layout
        toolbar = findViewById(com.sydato.chat.R.id.toolbar);
        toolbar.setElevation(0);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }

        // Except on a large tablet in landscape, the up button is shown with a hamburger icon; in
        // that mode it is hidden.
        if(activity.getSupportActionBar() != null) {
            ActionBarUtil.setOverflowIcon( toolbar, R.drawable.ic_actionbar_overflow, R.color.navbar_icon_primary);

            if(!Util1.isLargeTabletLandscapeMode(getContext())) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                VectorDrawableCompat menuDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_hamburger_menu, R.color.navbar_icon_primary);
                ActionBarUtil.setBackButtonIcon(activity, menuDrawable);
            } else {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }

        // Admin permission changes for the current guide product update the menu's admin flag
        // through onPermissionChanged.
        PermissionManager.getInstance().addPermissionListener(this, GlobalsUtil.GUIDE.getProductIdentifier(), GBPermission.MOBILE_ADMIN);

        // A fragment already in the container, such as one the fragment manager restored after
        // recreation, is kept and only its elevation is synced; otherwise the current menu item is
        // loaded.
        if (!fragmentSet()) {
            showCurrentFragment();
        } else {
            elevateToolbarBasedOnFragment(getCurrentFragment());
        }

        // Assigned here, before the title refresh posted by showCurrentFragment runs on the main
        // thread, so that delayed runnable finds it set.
        titleView = TitleView.create(activity);
        titleView.refresh();

        // Registering delivers any stored sticky MenuEvent or GuideSetupNotNeededEvent straight
        // away.
        EventBus.getDefault().register(this);
        UpdateManager.getInstance().registerListener(guideId, pendingUpdateListener);
    }

    @Override
    protected void onDetachedFromWindow() {

        DEBUG.log(this, "DETACHED FROM WINDOW");
        super.onDetachedFromWindow();

        activity.activityObservable.unregister(activityListener);
        activity.menuObservable.unregister(menuDelegate);

        // Stops a commit still waiting in its delay from touching the fragment manager after
        // detach.
        if(transactionRunnable != null) {
            transactionRunnable.cancel();
        }

        EventBus.getDefault().unregister(this);
        PermissionManager.getInstance().removePermissionListener(this);
        UpdateManager.getInstance().unregisterListener(guideId, pendingUpdateListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        // The sticky event is removed first, so it is not delivered again on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        showCurrentFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadingEvent event) {
        loadingOverlay.setVisibility(event.isLoading() ? VISIBLE : GONE);
    }

    /**
     * A home id of 0 means there is no home item; otherwise the view navigates only when home is
     * not already current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContainerActivity.GoHome event) {
        long homeId = menuItemsPersistence.getHomeId();
        if(homeId != 0) {
            GuideMenuItem currentMenuItem = menuItemsPersistence.getCurrentItem();
            if(currentMenuItem == null || currentMenuItem.getId() != homeId) {
                // Goes through onItemClicked, so a non-selectable home item is launched instead of
                // shown.
                onItemClicked(homeId);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MenuEvent event) {
        // This sticky event is not removed here, so each later registration closes the drawer
        // again.
        closeDrawer(GravityCompat.START, true);
    }

    /**
     * Prompt for Privacy setup had just closed. Show the tooltip
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetupClosedEvent event) {
        showTooltip(toolbar);
    }

    /**
     * Prompt for Privacy setup is not needed/triggered.
     * Show the tooltip when needed
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetupNotNeededEvent event) {
        // If the intent flag is set and both ids are present, the privacy setup is requested as a
        // sticky GuideSetupEvent; otherwise the menu tooltip is offered.
        boolean promptShown = activity.getIntent().getBooleanExtra("promptPrivacyConsent", false);

        if (event.getAttendeeId() != null && event.getAccountId() != null && promptShown) {
            EventBus.getDefault().postSticky(new GuideSetupEvent(event.getAttendeeId(), event.getAccountId()));
        } else {
            showTooltip(toolbar);
        }

        // Removed after handling so a re-attached view does not process it twice.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean value) {
        if (permission == GBPermission.MOBILE_ADMIN) {
            menuItemsPersistence.setUserIsAdmin(value);
        }
    }

    /*
     * Shows the menu tooltip once, unless on a large tablet in landscape.
     */
    private void showTooltip(Toolbar toolbar) {

        // The tooltip is anchored to the toolbar's first child; with no toolbar or no child,
        // nothing is shown.
        View menuView = toolbar != null ? toolbar.getChildAt(0) : null;

        if (menuView != null && tooltip == null) {
            // The shown state is saved per product in GuideDoOnceCache under menu_tip_key, so the
            // tip appears at most once per product and never on a large tablet in landscape.
            TooltipHandler handler = new TooltipHandler() {
                @Override
                public void setHasShown() {
                    (new GuideDoOnceCache(getContext(), productIdentifier)).setHasDoneOnce("menu_tip_key");
                }

                @Override
                public boolean shouldShow() {
                    GuideDoOnceCache doOnceCache = new GuideDoOnceCache(getContext(), productIdentifier);
                    boolean hasDoneTutorial = doOnceCache.hasDone("menu_tip_key");
                    boolean isTablet = Util1.isLargeTabletLandscapeMode(getContext());
                    return !hasDoneTutorial && !isTablet;
                }
            };

            // Tapping the tooltip opens the drawer.
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDrawer(GravityCompat.START);
                }
            };

            tooltip = new Tooltip(getContext(), menuView, R.string.TOOLTIP_MENU_TIP,
                R.color.button_primary_bgd, R.color.button_primary_text, R.color.navbar_icon_primary,
                Tooltip.Position.POSITION_BELOW,
                activity, handler, clickListener);
            tooltip.show(3000);
        }
    }

    private void cancelTooltip() {
        // Cancels but keeps the reference, so this view will not show the tooltip again.
        if (tooltip != null) {
            tooltip.cancel();
        }
    }

    /**
     * Only option item selection is forwarded to the drawer toggle; the other menu callbacks do
     * nothing.
     */
    private final MenuDelegate menuDelegate = new MenuDelegate() {

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return internalListener.onOptionsItemSelected(item);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu) {}

        @Override
        public void onCreateContextMenu(ContextMenu menu) {}

        @Override
        public void onContextItemSelected(MenuItem item) {}
    };

    private void trackEvent(long itemId) {

        GuideMenuItem guideMenuItem = menuItemsPersistence.getItem(itemId);

        // Ids with no menu item are not tracked.
        if(guideMenuItem == null) {
            return;
        }

        String itemUrl = guideMenuItem.getUrl();
        GuideUriParser guideUriParser = new GuideUriParser(getContext());
        // The module parsed from the item URL is reported as menuitem_type.
        String module = guideUriParser.getModuleFromUrl(itemUrl);
        String className = module;
        String menuItemPurpose = guideMenuItem.getPurpose();
        TrackerEventBuilder builder =
            new TrackerEventBuilder()
                .setEvent("GuideMenuItemLaunch")
                .addProperty("menuitem_id", itemId)
                .addProperty("menuitem_type", className)
                .addProperty("menuitem_purpose", menuItemPurpose)
                .addProperty("guide_id", guideId)
                .addProperty("context", "drawer");
        AnalyticsTrackerUtil.trackEvent(builder.build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    private class InternalListener extends GBActionBarDrawerToggle {

        InternalListener(AppCompatActivity activity) {
            super(activity, ContainerView.this);
        }

        @Override
        public boolean onBackPressed(HackyDrawerLayout drawerLayout) {
            // Short-circuit evaluation means menuView.up() is called only while the drawer is
            // open; the back press is consumed only if the menu moved up a level.
            return isDrawerOpen(GravityCompat.START) && menuView.up();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            titleView.refresh();
            sponsorView.setDrawerOpen(false);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            // Opening the drawer makes the menu tooltip pointless, so it is cancelled.
            cancelTooltip();
            titleView.refresh();
            sponsorView.setDrawerOpen(true);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Tapping the home button cancels the tooltip; the toggle still handles the tap.
            if(item.getItemId() == android.R.id.home) {
                cancelTooltip();
            }
            return super.onOptionsItemSelected(item);
        }
    }

    private final ActivityDelegate activityListener = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // A successful tutorial result opens the drawer, except on a large tablet in
            // landscape.
            if (requestCode == TUTORIAL && resultCode == Activity.RESULT_OK
                    && !Util1.isLargeTabletLandscapeMode(getContext())) {
                openDrawer(GravityCompat.START);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onBackPressed() {
            // Back handling order: an open drawer is closed first, then the menu history is
            // stepped back; only if neither applies does the activity handle the press.
            if (isDrawerOpen(GravityCompat.START)) {
                closeDrawer(GravityCompat.START);
                return true;
            } else {
                // When previousItem returns true, the folder, fragment and title are refreshed to
                // match the restored item.
                if (shouldHandleBackPress() && menuItemsPersistence.previousItem()) {
                    menuView.refreshFolder();
                    showCurrentFragment();
                    titleView.refresh();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onConfigurationChanged(Configuration config) {
            internalListener.onConfigurationChanged(config);
        }

        @Override
        public void onPause() {
            super.onPause();
            cancelTooltip();
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            // Syncing after onPostCreate makes the toggle icon match the restored drawer state.
            internalListener.syncState();
        }
    };

    /**
     * Bounded log of fragment events; for example, adding a 21st entry removes the oldest, so at
     * most 20 remain.
     */
    private static class TransactionDebug {

        private static final int LOG_LIMIT = 20;

        private final List<String> cache = new ArrayList<>();

        void log(ContainerView containerView, String message) {
            // The view's toString marks which instance logged each entry.
            cache.add(containerView + ": " + message);

            while (cache.size() > LOG_LIMIT) {
                cache.remove(0);
            }
        }

        @Override
        public String toString() {
            return cache.toString();
        }

    }

    private UpdateManager.UpdateManagerListener pendingUpdateListener = new UpdateManager.UpdateManagerListener() {
        @Override
        public void onUpdateAvailable(PendingUpdate pendingUpdate) {

            // activity is final and set in the constructor, so this check never stops the
            // listener.
            if (activity == null) {
                return;
            }

            // Example: with last version 0, an update of version 3 shows the snackbar and stores
            // 3; another 3 is ignored; a 5 shows again; a null version never shows.
            boolean shouldUpdateSnackbar = (pendingUpdate.getUpdateVersion() != null && pendingUpdate.getUpdateVersion() > lastUpdateSnackbarVersion);
            if (shouldUpdateSnackbar) {
                lastUpdateSnackbarVersion = pendingUpdate.getUpdateVersion();
            }
            // The version is recorded even when a snackbar that is already showing blocks this
            // one, so that version will not get its own snackbar later.
            boolean shouldShowSnackbar = shouldUpdateSnackbar && (ContainerActivity.snackbar == null || !ContainerActivity.snackbar.isShown());
            if (shouldShowSnackbar) {
                final String updateMessage = getResources().getString(R.string.UPDATE_AVAILABLE_GUIDE);
                final String updateActionTitle = getResources().getString(R.string.UPDATE_NOW);
                
                Snackbar newSnackbar = Snackbar.make(ContainerView.this, updateMessage, Snackbar.LENGTH_LONG);
                // The snackbar action starts the guide update activity for this guide.
                newSnackbar.setAction(updateActionTitle, (v -> GuideUpdateActivity.startForResult(activity, new GuideParams(guideId))));
                SnackbarThemeUtil.themeSnackbar(getContext(), newSnackbar);
                // Stored in the static field so onNoAvailableUpdate, here or in another instance,
                // can dismiss it.
                ContainerActivity.snackbar = newSnackbar;
                ContainerActivity.snackbar.show();
            }
        }

        @Override
        public void onNoAvailableUpdate() {
            // When no update is available, any shared snackbar is dismissed, whichever instance
            // created it.
            if (activity != null && ContainerActivity.snackbar != null) {
                ContainerActivity.snackbar.dismiss();
            }
        }
    };
}

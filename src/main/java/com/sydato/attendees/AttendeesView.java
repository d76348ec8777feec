/*
 * Hosts a two-tab pager of attendees and connections, fetches networking data in the background
 * and feeds each result to both list pages. onFinishInflate wires the pager, tabs and loading
 * overlay. The host must then pass in the search menu item through setSearchMenuItem before
 * refresh runs, because refresh and the fetch callback use it without a null check. refresh
 * disables search and starts AsyncTaskNetworkingDataFetch with this view as listener;
 * onAllNetworkingDataFetched stores the result, refreshes both pages, hides the overlay and
 * re-enables search. Event-bus subscriptions exist only while the view is attached, and search
 * mode gates refreshes on page changes.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.attendees.event.AddConnectionsEvent;
import com.sydato.attendees.event.AttendeeSearchFinishedEvent;
import com.sydato.attendees.event.AttendeeSearchStartedEvent;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.filter.FilterActionButton;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AttendeesView extends RelativeLayout implements AsyncTaskNetworkingDataFetch.Listener, AppThemeThemeable {

    private View loadingOverlay;

    private TabLayout tabs;
    private ViewPager viewPager;
    private AttendeesPagerAdapter pagerAdapter;

    /**
     * Set by onAttendeeSearchStarted and cleared by onAttendeeSearchFinished; while true, a page
     * switch does not reload pages from the stored fetch result.
     */
    private boolean inSearchMode = false;

    /**
     * Null until the first fetch completes. Page-change refreshes reuse it instead of fetching
     * again, so before that they hand null to the list views.
     */
    private AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult lastNetworkingDataFetchResult;

    private FilterActionButton filterMenuItem;
    // need a reference to this to collapse it after refresh
    private MenuItem searchMenuItem;

    public AttendeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refreshAttendeesView() {
        refreshAttendeesView(lastNetworkingDataFetchResult);
    }

    private void refreshConnectionsView() {
        refreshConnectionsView(lastNetworkingDataFetchResult);
    }

    /**
     * True only when the adapter exists and its first row has view type 12 or 13; a null adapter
     * hides the keyline.
     */
    private boolean shouldShowTabGroupKeyline(UserRecyclerViewAdapter userRecyclerViewAdapter) {
        return ((userRecyclerViewAdapter != null) && ((userRecyclerViewAdapter.getItemViewType(0) == 12) ||
                (userRecyclerViewAdapter.getItemViewType(0) == 13)));
    }

    /**
     * Position 0 is the attendees page and any other position is the connections page; a page the
     * adapter has not created yet is skipped.
     */
    private void toggleTabGroupKeyline() {
        int selectedTabPosition = tabs.getSelectedTabPosition();
        if (selectedTabPosition == 0) {
            //attendees
            AttendeesListContainerView attendeesListView = pagerAdapter.getAttendeesListView();

            if (attendeesListView != null) {
                boolean shouldShowTabGroupKeyline = shouldShowTabGroupKeyline(attendeesListView.getAdapter());
                attendeesListView.getKeyline().setVisibility(shouldShowTabGroupKeyline? VISIBLE:GONE);
            }
        } else {
            //connections
            AttendeesConnectionListContainerView attendeesConnectionListView = pagerAdapter.getAttendeesConnectionListView();

            if (attendeesConnectionListView != null) {
                boolean shouldShowTabGroupKeyline = shouldShowTabGroupKeyline(attendeesConnectionListView.getAdapter());
                attendeesConnectionListView.getKeyline().setVisibility(shouldShowTabGroupKeyline? VISIBLE:GONE);
            }
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /**
     * Called by the fetch task when it finishes. The result is cached before rendering so later
     * page switches can reuse it, and AttendeesLoadedEvent is posted last, once both pages show
     * the new data.
     */
    @Override
    public void onAllNetworkingDataFetched(final AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult networkingDataFetchResult) {
        lastNetworkingDataFetchResult = networkingDataFetchResult;
        refreshAttendeesView(networkingDataFetchResult);
        refreshConnectionsView(networkingDataFetchResult);
        loadingOverlay.setVisibility(View.GONE);
        searchMenuItem.setEnabled(true);
        EventBus.getDefault().post(new AttendeesLoadedEvent());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout previews skip bus registration, matching the early return in onFinishInflate.
        if (isInEditMode()) return;
        EventBus.getDefault().register(this);
    }

    public void onAttendeeSearchFinished() {
        EventBus.getDefault().post(new AttendeeSearchFinishedEvent());
        inSearchMode = false;
    }

    public void onAttendeeSearchStarted() {
        EventBus.getDefault().post(new AttendeeSearchStartedEvent());
        inSearchMode = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super means no bus event reaches this view once it has left the
        // window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangedEvent event) {
        // An event can arrive before inflation finishes, so a missing adapter or user simply drops
        // the update.
        if (event == null || event.getUser() == null || pagerAdapter == null) return;
        pagerAdapter.updateAttendee(event.getUser());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        // simple view pager and tab setup
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new AttendeesPagerAdapter(getContext());
        // Picking an item on either page collapses an open search action view; the menu item may
        // not be set yet, hence the null check.
        pagerAdapter.setItemSelectedListener(()-> {
            if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        tabs = (TabLayout) findViewById(R.id.tab_group);
        tabs.setupWithViewPager(viewPager);

        // Extending the TabLayout listener keeps the tabs tracking swipes, with keyline and
        // refresh handling added on top.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs) {
            @Override
            public void onPageSelected(int position) {
                toggleTabGroupKeyline();
                // Outside search mode, the newly shown page is re-rendered from the cached fetch
                // result rather than fetching again.
                if (!inSearchMode) {
                    // Refresh the view if we are not in search mode
                    if (position == 1) {
                        refreshAttendeesView();
                    } else {
                        refreshConnectionsView();
                    }
                }
            }
        });

        this.loadingOverlay = findViewById(R.id.loadingOverlayAttendeesView);
    }

    public void refresh() {
        refresh(false);
    }

    /**
     * Forwards the query and titles to every page that exists, so both tabs filter at once.
     */
    protected void search(String query, int[] titles) {
        AttendeesListContainerView attendeesListView = pagerAdapter.getAttendeesListView();
        if (attendeesListView != null) {
            attendeesListView.search(query, titles);
        }

        AttendeesConnectionListContainerView attendeesConnectionListView = pagerAdapter.getAttendeesConnectionListView();
        if (attendeesConnectionListView != null) {
            attendeesConnectionListView.search(query, titles);
        }
    }

    public void setSearchMenuItem(MenuItem searchMenuItem) {
        this.searchMenuItem = searchMenuItem;
    }

    private void addFilterButton() {
    }

    private void refreshAttendeesView(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult networkingDataFetchResult) {
        AttendeesListContainerView attendeesListView = pagerAdapter.getAttendeesListView();

        if (attendeesListView != null) {
            attendeesListView.refresh(networkingDataFetchResult);
        }
    }

    private void refreshConnectionsView(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult networkingDataFetchResult) {
        AttendeesConnectionListContainerView attendeesConnectionListView = pagerAdapter.getAttendeesConnectionListView();

        if (attendeesConnectionListView != null) {
            attendeesConnectionListView.refresh(networkingDataFetchResult);
        }
    }

    /**
     * Requires setSearchMenuItem to have been called first. isConnectionChange is passed through
     * to the fetch task, and the user-updated event uses true. Search stays disabled and collapsed
     * until onAllNetworkingDataFetched re-enables it.
     */
    public void refresh(boolean isConnectionChange) {
        EventBus.getDefault().post(new TogglePublicVisibilityEvent(false));
        searchMenuItem.setEnabled(false);
        new AsyncTaskNetworkingDataFetch(getContext(), isConnectionChange, GlobalsUtil.GUIDE, this).execute();
        searchMenuItem.collapseActionView();
        searchMenuItem.setEnabled(false);

        new AttendeesLoadStartedEvent().post();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddConnectionsEvent event) {
        // switch to the first tab
        tabs.getTabAt(0).select();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent userUpdatedEvent) {
        refresh(true);
    }
}

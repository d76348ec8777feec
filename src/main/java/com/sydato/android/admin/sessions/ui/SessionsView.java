/*
 * Hosts the admin session list: a refreshable schedule list whose toolbar swaps for a search
 * field. Search input puts the list into search mode only while the query is non-empty, and picks
 * empty-state texts by query length. The list reports its loading state back through
 * onRefresh(boolean), which drives the swipe spinner, the search indicator, a loading overlay and
 * the empty state. The hosting screen forwards back presses, menu selections and refresh requests
 * to it.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.util.EmptyViewHelper;
import com.sydato.apps.gac.android.R;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.component.search.ComponentSearchView;
import com.sydato.ui.component.search.SearchViewPresenter;
import com.sydato.ui.util.AppThemeUtil;

public class SessionsView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener,
                         ScheduleRecyclerView.RefreshListener {

    /**
     * Debounce between typing and the search callbacks, in milliseconds.
     */
    private static final long QUERY_DELAY_MILLIS = 500;
    /**
     * Queries shorter than this get the short-query empty texts and are not treated as full
     * searches.
     */
    private static final int MIN_QUERY_LENGTH = 3;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ScheduleRecyclerView recyclerView;
    private ComponentEmptyState emptyView;
    private EmptyViewHelper emptyViewHelper;
    private View loadingOverlay;
    private Toolbar toolbar;
    private ComponentSearchView searchView;

    private boolean searchMode = false;
    /**
     * Cleared when the first non-search load finishes.
     */
    private boolean isFirstLoad = true;

    public SessionsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isInSearchMode() {
        return searchMode;
    }

    private void setSearchMode(boolean iSearchMode) {
        setSearchMode(iSearchMode, 0);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Returns true when the press was used to leave search mode, so the host should not handle it
     * further.
     */
    public boolean onBackPressed() {
        if (isInSearchMode()) {
            setSearchMode(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (ScheduleRecyclerView) findViewById(com.sydato.chat.R.id.recyclerView);
        emptyView = (ComponentEmptyState) findViewById(R.id.emptyView);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        toolbar = (Toolbar) findViewById(com.sydato.android.R.id.sessionViewToolbar);
        searchView = (ComponentSearchView) findViewById(R.id.searchView);

        setBackgroundColor(AppThemeUtil.getColor(getContext(), com.sydato.android.R.color.app_bgd));
        searchView.setVisibility(GONE);

        recyclerView.setRefreshListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Ties the empty state to the list's contents; it is detached and reattached elsewhere to
        // control when the empty state may appear.
        emptyViewHelper = new EmptyViewHelper(recyclerView, emptyView);

        searchView.setMinCharacters(MIN_QUERY_LENGTH);
        searchView.setDebounceMillis(QUERY_DELAY_MILLIS);
        searchView.addSearchListener(new SearchViewPresenter.SearchListener() {
            @Override
            public void onBack() {
                setSearchMode(false);
            }

            @Override
            public void onClear() {
                // Clearing keeps search open with length 0, which restores the default empty texts
                // and turns off list search mode.
                setSearchMode(true, 0);
            }

            @Override
            public void onQueryChanged(String query) {
                setSearchMode(true, query.length());
                recyclerView.search(query);
            }

            @Override
            public void onQuerySubmitted(String query) {
                setSearchMode(true, query.length());
                recyclerView.search(query);
            }
        });

        searchView.setQueryLengthListener(new SearchViewPresenter.QueryLengthListener() {
            @Override
            public void onQueryLengthChanged(int length) {
                // Length changes update the mode and texts as the user types, separately from the
                // debounced query callbacks.
                setSearchMode(true, length);
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.sydato.android.R.id.search) {
            // Enters search mode with length 0, so the list is not filtered until text is typed.
            setSearchMode(true);
            searchView.focusEditText();
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        recyclerView.refresh();
    }

    public void refresh() {
        recyclerView.refresh();
    }

    public void trackSessionsView() {
        AnalyticsTrackerUtil.trackEvent(
                new TrackerEventBuilder().setEvent("MobileAdminSessionsView")
                        .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                        .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                        .build()
        );
    }

    /**
     * query is a length, not text. Length 2 gives the short-query texts and reattaches the empty
     * view at once. Length 5 gives the search texts and leaves the empty view detached until
     * onRefresh(false). Pull-to-refresh stays disabled throughout search.
     */
    private void setSearchMode(boolean iSearchMode, int query) {
        searchMode = iSearchMode;
        toolbar.setVisibility(searchMode ? GONE : VISIBLE);
        searchView.setVisibility(searchMode ? VISIBLE : GONE);
        recyclerView.setSearchMode(searchMode && query > 0);
        swipeRefreshLayout.setEnabled(!searchMode);
        int title = com.sydato.android.R.string.NO_SESSIONS_TITLE;
        int message = com.sydato.android.R.string.NO_SESSIONS_MESSAGE;
        if (searchMode) {
            if (query > 0) {
                title = query >= MIN_QUERY_LENGTH ?
                        com.sydato.android.R.string.NO_SESSIONS_SEARCH_TITLE :
                        com.sydato.android.R.string.NO_SESSIONS_SEARCH_SHORT_QUERY_TITLE;
                message = query >= MIN_QUERY_LENGTH ?
                        com.sydato.android.R.string.NO_SESSIONS_SEARCH_MESSAGE :
                        com.sydato.android.R.string.NO_SESSIONS_SEARCH_SHORT_QUERY_MESSAGE;

            }
        }
        if (emptyViewHelper != null) {
            emptyViewHelper.detach();
            if (query < MIN_QUERY_LENGTH) {
                emptyViewHelper.attach();
            }
        }
        emptyView.setTitle(getResources().getString(title));
        emptyView.setSubtitle(getResources().getString(message));
    }

    @Override
    public void onRefresh(boolean updating) {
        if (updating) {
            emptyViewHelper.detach();
        }
        if (!searchMode)
            swipeRefreshLayout.setRefreshing(updating);
        else {
            // In search mode, progress shows on the search field, and any running swipe spinner is
            // stopped.
            searchView.setIsActive(updating);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        if (!searchMode && isFirstLoad && !updating) {
            loadingOverlay.setVisibility(GONE);
            isFirstLoad = false;
        }
        if (searchMode) {
            // During search the overlay follows the loading state; outside search this method only
            // ever hides it.
            loadingOverlay.setVisibility(updating ? VISIBLE : GONE);
        } else if (!updating) {
            loadingOverlay.setVisibility(GONE);
        }
        if (!updating) {
            emptyViewHelper.attach();
        }
    }

}

/*
 * Shows a scrollable list of guides in one of three modes picked from the launching intent: a
 * remote category by id, a remote "view all" list loaded from a URL, or the local guide set for
 * the current space. Remote lists are paged by one paginator helper. A second helper pages search
 * results from the service and merges them with matches filtered from guides already on hand.
 * Entering search mode swaps the toolbar for the search view, moves the recycler view to the
 * search helper and adapter, and disables pull-to-refresh. Leaving search mode reverses each step.
 * While resumed, the activity listens for guide set updates to redraw the local list.
 */
package com.sydato.android.home.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.android.R;
import com.sydato.android.home.feed.HomeFeedApi;
import com.sydato.android.util.PaginatorHelper;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.search.ComponentSearchView;
import com.sydato.ui.component.search.SearchViewPresenter;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class CategoryDetailActivity extends ObservableActivity
        implements BindableAdapter.EmptyStateListener {

    /**
     * Intent extra keys written by the start overloads and read in onCreate; which of the URL and
     * category id keys are present decides the mode.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_CATEGORY_ID = "categoryId";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TITLE_RES = "titleRes";
    private static final String KEY_CARD_TYPE = "cardType";

    /**
     * Passed to the search view in onCreate, together with a 500 ms debounce.
     */
    private static final int MIN_CHARACTERS = 1;
    private static final int PAGINATION_THRESHOLD = 10;

    private GuidebookRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    private TextView emptyText;

    private String url;
    /**
     * Holds -1 when the intent carries no category id; getFirstPage relies on that to choose the
     * URL endpoint instead.
     */
    private int categoryId;

    private CategoryGuideAdapter adapter;
    private HomeFeedApi api;

    private String cardType;

    private boolean isMyGuides;
    private String title;

    private ComponentSearchView searchView;
    private boolean isInSearchMode = false;

    private GuideSearchAdapter searchAdapter;
    /**
     * Runs while the activity is constructed, so the current space must already be set before it
     * starts; local searches read this set.
     */
    private GuideSet guideSet = GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());
    /**
     * Mirrors every remote page shown in the list, so local search in category mode can filter
     * what has already loaded.
     */
    private List<HomeGuide> guides = new ArrayList<>();

    /**
     * Is this a view-all list loaded from a URL?
     */
    private boolean isViewAll;

    /**
     * The current query in the searchbox
     */
    private String currentQuery = "";

    /**
     * Listener for pagination when not in search mode
     */
    private PaginatorHelper.PaginatorListener<HomeGuide> paginatorListener = new PaginatorHelper.PaginatorListener<HomeGuide>() {

        @Override
        public Call<PaginatedResponse<HomeGuide>> getFirstPage() {
            // The spinner is turned off again in onPageLoaded or onPageLoadFailed.
            swipeRefreshLayout.setRefreshing(true);

            // A category id wins over a URL; for example id 7 calls the category endpoint for the
            // current space even if a URL was also passed.
            if (categoryId > -1) {
                return api.getCategory(SpacesManager.get().getCurrentSpace().getUid(), categoryId);
            }

            return api.getMoreGuides(url);
        }

        @Override
        public Call<PaginatedResponse<HomeGuide>> getNextPage(String nextUrl) {
            swipeRefreshLayout.setRefreshing(true);
            return api.getMoreGuides(nextUrl);
        }

        @Override
        public void onPageLoaded(List<HomeGuide> pageResults, boolean isFirstPage) {
            // The first page replaces the list and resets the mirror, so a pull-to-refresh doesn't
            // keep stale or doubled guides; later pages append to both.
            if (isFirstPage) {
                guides.clear();
                adapter.setItems(pageResults);
            } else {
                adapter.addItems(pageResults);
            }
            swipeRefreshLayout.setRefreshing(false);
            guides.addAll(pageResults);
        }

        @Override
        public void onPageLoadFailed(Throwable t) {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Listener for pagination when in search mode
     */
    private PaginatorHelper.PaginatorListener<HomeGuide> searchPaginatorListener = new PaginatorHelper.PaginatorListener<HomeGuide>() {
        @Override
        public Call<PaginatedResponse<HomeGuide>> getFirstPage() {
            // Shows the search view's busy state until the page loads or fails.
            searchView.setIsActive(true);
            return api.searchGuides(currentQuery, SpacesManager.get().getCurrentSpace().getUid());
        }

        @Override
        public Call<PaginatedResponse<HomeGuide>> getNextPage(String nextUrl) {
            return api.searchGuidesNextPage(nextUrl);
        }

        @Override
        public void onPageLoaded(List<HomeGuide> pageResults, boolean isFirstPage) {
            // Only the first page also merges matches from local guides, using the query captured
            // when the search started.
            if (isFirstPage) {
                // Add service results
                searchAdapter.setSearchResults(pageResults, false);

                // Add local results
                searchAdapter.setSearchResults(searchGuides(currentQuery), true);
            } else {
                searchAdapter.addSearchResults(pageResults);
            }
            searchView.setIsActive(false);
        }

        @Override
        public void onPageLoadFailed(Throwable t) {
            searchView.setIsActive(false);
        }
    };

    /**
     * These must stay below both listener fields, because field initializers run in order and an
     * earlier helper would receive a null listener. Both use the same threshold of 10.
     */
    private PaginatorHelper<HomeGuide> helper = new PaginatorHelper<>(paginatorListener, PAGINATION_THRESHOLD);
    private PaginatorHelper<HomeGuide> searchHelper = new PaginatorHelper<>(searchPaginatorListener, PAGINATION_THRESHOLD);

    /**
     * Case-insensitive substring match over the loaded remote guides, in the order they were
     * loaded.
     */
    private List<HomeGuide> getCategoryGuidesContaining(String query) {
        List<HomeGuide> filteredGuides = new ArrayList<>();
        String lowerCaseQuery = query.toLowerCase();
        for (HomeGuide guide : guides) {
            if (guide.getName().toLowerCase().contains(lowerCaseQuery)) {
                filteredGuides.add(guide);
            }
        }
        return filteredGuides;
    }

    /**
     * Same match over the local guide set, turning each hit into a HomeGuide so both adapters can
     * show it.
     */
    private List<HomeGuide> getMyGuidesContaining(String query) {
        List<HomeGuide> filteredGuides = new ArrayList<>();

        String lowerCaseQuery = query.toLowerCase();
        for (Guide guide : guideSet) {
            if (guide.getName().toLowerCase().contains(lowerCaseQuery)) {
                HomeGuide homeGuide = HomeGuideFactory.utilGuideToHomeGuide(guide);
                filteredGuides.add(homeGuide);
            }
        }
        return filteredGuides;
    }

    /**
     * An empty query returns every candidate without filtering or sorting; in category mode that
     * is the guides list itself.
     */
    private List<HomeGuide> searchGuides(String query) {
        if (TextUtils.isEmpty(query)) {
            return isMyGuides ? HomeGuideFactory.utilGuidesToHomeGuides(guideSet) : guides;
        }

        List<HomeGuide> filteredGuides = isMyGuides ? getMyGuidesContaining(query) : getCategoryGuidesContaining(query);

        final String lowerCaseQuery = query.toLowerCase();
        // Names already contain the query, so the sort orders by where the match starts. For "ar",
        // "Arts" (0) comes before "Park" (1). Collections.sort is stable, so equal positions keep
        // their load order.
        Collections.sort(filteredGuides, new Comparator<HomeGuide>() {

            @Override
            public int compare(HomeGuide lhs, HomeGuide rhs) {
                // -1 means first, 1 means last
                int indexLhs = lhs.getName().toLowerCase().indexOf(lowerCaseQuery);
                int indexRhs = rhs.getName().toLowerCase().indexOf(lowerCaseQuery);

                if (indexLhs < 0 && indexRhs < 0) {
                    return 0;
                }

                if (indexLhs < 0) {
                    return 1;
                }

                if (indexRhs < 0) {
                    return -1;
                }

                if (indexLhs == indexRhs) {
                    return 0;
                }

                return (indexLhs > indexRhs) ? 1 : -1;
            }
        });

        return filteredGuides;
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        // Don't show empty state if not in search mode
        if (isInSearchMode) {
            // The empty text belongs only to search results; the search adapter reports its state
            // through this listener.
            emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Handles search queries. 1. Send request to service and show results as they come in. 2.
     * Search the local guides for matches and show results.
     */
    private SearchViewPresenter.SearchListener searchListener = new SearchViewPresenter.SearchListener() {
        @Override
        public void onQueryChanged(String query) {
            search(query);
        }

        @Override
        public void onQuerySubmitted(String query) {
            search(query);
        }

        @Override
        public void onBack() {
            // Back from the search view leaves search mode, which also clears the query.
            setSearchMode(false);
            searchView.setIsActive(false);
        }

        @Override
        public void onClear() {
            // Clearing the text stays in search mode and only drops the busy state.
            searchView.setIsActive(false);
        }

        // Stops the running search paging, stores the new query, makes sure search mode is on,
        // then restarts paging from the first page with that query.
        private void search(String query) {
            searchHelper.cancel();
            currentQuery = query;
            setSearchMode(true);
            searchHelper.refresh();
        }
    };

    private void setSearchMode(boolean isSearching) {
        isInSearchMode = isSearching;

        searchView.setVisibility(isInSearchMode ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(isInSearchMode ? View.GONE : View.VISIBLE);
        // The search adapter is used only once a query exists, so tapping the search icon with
        // empty text still shows the normal list.
        recyclerView.setAdapter(isInSearchMode && currentQuery.length() > 0 ? searchAdapter : adapter);

        if (isInSearchMode) {
            // The local guide list has no remote paging, so the browse helper is never attached or
            // detached for it.
            if (!isMyGuides) {
                helper.detach();
            }
            searchHelper.attach(recyclerView);
        } else {
            searchHelper.detach();
            if (!isMyGuides) {
                helper.attach(recyclerView);
            }
            emptyText.setVisibility(View.GONE);
            // Reset after the adapter choice so the next search mode entry starts with an empty
            // query.
            currentQuery = "";
        }

        // Refresh stays on only for remote lists outside search, matching the rule set in
        // onCreate.
        swipeRefreshLayout.setEnabled(!isInSearchMode && !isMyGuides);
    }

    /**
     * View-all mode: a URL with a string resource title.
     */
    public static void start(Context context, String url, @StringRes int title, String cardType) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE_RES, title);
        intent.putExtra(KEY_CARD_TYPE, cardType);
        context.startActivity(intent);
    }

    /**
     * Category mode: an id with a literal title.
     */
    public static void start(Context context, int categoryId, String title, String cardType) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(KEY_CATEGORY_ID, categoryId);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CARD_TYPE, cardType);
        context.startActivity(intent);
    }

    /**
     * Without a URL or category id, the activity opens the local guide list.
     */
    public static void start(Context context, @StringRes int title, String cardType) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(KEY_TITLE_RES, title);
        intent.putExtra(KEY_CARD_TYPE, cardType);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode; only a second press closes the activity.
        if (isInSearchMode) {
            setSearchMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        searchView = (ComponentSearchView) findViewById(R.id.searchView);
        recyclerView = (GuidebookRecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyText = (TextView)findViewById(R.id.emptyText);

        setSupportActionBar(toolbar);
        searchView.setVisibility(View.GONE);

        // No URL and no category id means the local list; a URL without an id means view-all.
        isMyGuides = !getIntent().hasExtra(KEY_URL) && !getIntent().hasExtra(KEY_CATEGORY_ID);
        isViewAll = getIntent().hasExtra(KEY_URL) && !getIntent().hasExtra(KEY_CATEGORY_ID);
        url = getIntent().getStringExtra(KEY_URL);
        categoryId = getIntent().getIntExtra(KEY_CATEGORY_ID, -1);
        cardType = getIntent().getStringExtra(KEY_CARD_TYPE);
        int titleRes = getIntent().getIntExtra(KEY_TITLE_RES, 0);

        // A resource title (non-zero) takes precedence over a string title; the category overload
        // sets neither resource, so it falls back to the string.
        if (titleRes > 0) {
            title = getString(titleRes);
        } else {
            title = getIntent().getStringExtra(KEY_TITLE);
        }

        adapter = new CategoryGuideAdapter(title, cardType, isViewAll);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        api = RetrofitProvider.newBuilderApi(HomeFeedApi.class);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);

        // The local list is filled at once from the guide set; remote lists are attached to paging
        // and loaded by the refresh at the end of this method.
        if (isMyGuides) {
            adapter.setItems(HomeGuideFactory.utilGuidesToHomeGuides(guideSet));
        } else {
            helper.attach(recyclerView);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                helper.refresh();
            }
        });
        swipeRefreshLayout.setEnabled(!isMyGuides);

        searchAdapter = new GuideSearchAdapter(this, title, cardType);
        searchAdapter.addEmptyStateListener(this);

        searchView.setMinCharacters(MIN_CHARACTERS);
        searchView.setDebounceMillis(500);
        searchView.addSearchListener(searchListener);
        // The search adapter also gets query events directly, alongside the activity's listener.
        searchView.addSearchListener(searchAdapter);

        // Runs after every view and adapter is set up, since getFirstPage touches the refresh
        // layout and the API.
        if (!isMyGuides) {
            helper.refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guide_search, menu);

        // The avatar item is shown only when login is enabled for this build.
        if (Build.isLoginEnabled(getApplicationContext())) {
            menu.findItem(R.id.avatarMenu).setVisible(true);
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetUpdated updateEvent) {
        // Only the local list reads the guide set, so remote lists ignore these updates.
        if (isMyGuides) {
            adapter.setItems(HomeGuideFactory.utilGuidesToHomeGuides(guideSet));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.search) {
            // Enters search mode but still falls through to the superclass result.
            setSearchMode(true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Registration is tied to onResume and onPause, so guide set updates are received only
        // while the activity is in the foreground.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}

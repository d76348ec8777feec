/*
 * Lets an admin pick a session location from a searchable list and returns the choice to the
 * caller as an activity result. startForResult passes in any current location. setUp shows that
 * location above the list and wires the recycler's loading, empty and search-mode callbacks to the
 * overlay, empty state and results header. Search mode swaps the toolbar for the search view, and
 * query callbacks are forwarded to the recycler. A LocationSelectedEvent, or a back press outside
 * search, finishes with RESULT_OK and the location under LOCATION_KEY. Events arrive only between
 * onResume and onPause.
 */
package com.sydato.android.admin.sessions.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.ui.LocationListItemView;
import com.sydato.android.admin.sessions.ui.LocationRecyclerView;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationSelectedEvent;
import com.sydato.android.admin.sessions.util.SelectedLocationClearedEvent;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.component.search.ComponentSearchView;
import com.sydato.ui.component.search.SearchViewPresenter;
import com.sydato.ui.util.ActionBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationSelectionActivity extends ObservableActivity implements SearchViewPresenter.SearchListener {
    /**
     * Request code used by startForResult; callers match it when handling the result.
     */
    public static final int LOCATION_REQUEST_CODE = 949;
    public static final String LOCATION_KEY = "location";

    /**
     * The search view waits 500 ms after typing stops and needs at least 3 characters before
     * searching.
     */
    private static final int SEARCH_DEBOUNCE_LENGTH = 500;
    private static final int SEARCH_MIN_CHARACTERS = 3;

    /**
     * Null means no location is chosen; it is returned as-is when the screen is left with back.
     */
    private Location selectedLocation;

    private Toolbar toolbar;
    private View loadingOverlay;
    private View emptyContainer;
    private ComponentEmptyState emptyView;
    private TextView resultsHeader;
    private TextView selectedLocationHeader;
    private LocationListItemView selectedLocationView;


    private NestedScrollView nestedScrollView;
    private LocationRecyclerView recyclerView;
    private ComponentSearchView searchView;
    private boolean isInSearchMode = false;

    /**
     * Exactly one of the search view and the toolbar is visible at a time. Leaving search resets
     * the empty-state text to the plain no-locations wording.
     */
    private void refreshSearch() {
        searchView.setVisibility(isInSearchMode ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(isInSearchMode ? View.GONE : View.VISIBLE);
        if (!isInSearchMode) {
            setEmptyState(EMPTY_STATE.EMPTY);
        }
    }

    private void scrollToTop() {
        nestedScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Maps each empty state to a title and subtitle pair; both start empty so the view is always
     * set to something.
     */
    private void setEmptyState(EMPTY_STATE emptyState) {
        String emptyTitle = "";
        String emptySubtitle = "";
        switch (emptyState) {
            case EMPTY:
                emptyTitle = getString(R.string.NO_LOCATIONS_TITLE);
                emptySubtitle = getString(R.string.NO_LOCATIONS_SUBTITLE);
                break;
            case SEARCH_EMPTY:
                emptyTitle = getString(R.string.NO_LOCATIONS_SEARCH_TITLE);
                emptySubtitle = getString(R.string.NO_LOCATIONS_SEARCH_SUBTITLE);
                break;
            case SEARCH_SHORT_QUERY:
                emptyTitle = getString(R.string.NO_LOCATIONS_SEARCH_SHORT_QUERY_TITLE);
                emptySubtitle = getString(R.string.NO_LOCATIONS_SEARCH_SHORT_QUERY_SUBTITLE);
                break;
        }
        emptyView.setTitle(emptyTitle);
        emptyView.setSubtitle(emptySubtitle);
    }

    private void setResultsHeaderText(String text) {
        resultsHeader.setText(text);
    }

    /**
     * Which wording the empty-state component shows: no locations at all, no search results, or a
     * query too short to search.
     */
    private static enum EMPTY_STATE {
        EMPTY,
        SEARCH_EMPTY,
        SEARCH_SHORT_QUERY
    }


    private void setUp() {
       toolbar = (Toolbar) findViewById(com.sydato.chat.R.id.toolbar);
        searchView = (ComponentSearchView) findViewById(com.sydato.apps.gac.android.R.id.searchView);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        recyclerView = (LocationRecyclerView) findViewById(com.sydato.chat.R.id.recyclerView);
        selectedLocationHeader = (TextView) findViewById(R.id.selectedLocationHeader);
        loadingOverlay = findViewById(com.sydato.apps.gac.android.R.id.loadingOverlay);
        emptyContainer = findViewById(com.sydato.apps.gac.android.R.id.emptyContainer);
        emptyView = (ComponentEmptyState) findViewById(com.sydato.apps.gac.android.R.id.emptyView);
        resultsHeader = (TextView) findViewById(com.sydato.apps.gac.android.R.id.resultsHeader);
        selectedLocationView = (LocationListItemView) findViewById(R.id.selectedLocationView);

        setSupportActionBar(toolbar);

        // set up search Listening
        searchView.setVisibility(View.GONE);
        searchView.setDebounceMillis(SEARCH_DEBOUNCE_LENGTH);
        searchView.setMinCharacters(SEARCH_MIN_CHARACTERS);

        // Null when the caller passed no location.
        selectedLocation = getIntent().getParcelableExtra(LOCATION_KEY);


        recyclerView.setOnLoadingListener(new LocationRecyclerView.OnLoadingListener() {
            @Override
            public void onLoading(boolean inProgress) {
                // In search mode the overlay is never shown. Instead, the search view's active
                // state is cleared once loading ends.
                if (isInSearchMode) {
                    if (!inProgress) {
                        searchView.setIsActive(false);
                    }
                    loadingOverlay.setVisibility(View.GONE);
                } else {
                    loadingOverlay.setVisibility(inProgress ? View.VISIBLE : View.GONE);
                    // Cancelling first stops a running fade from overriding the new target alpha,
                    // 1 while loading and 0 when done.
                    loadingOverlay.animate().cancel();
                    loadingOverlay.animate().alpha(inProgress ? 1.0f : 0.0f).setDuration(150).start();
                }
            }
        });

        recyclerView.setOnEmptyListener(new LocationRecyclerView.OnEmptyListener() {
            @Override
            public void onEmpty(boolean empty) {
                // Toggles the whole empty container; the text inside is set by the search-mode
                // listener and setEmptyState.
                emptyContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });

        recyclerView.setOnSearchModeChangedListener(new LocationRecyclerView.OnSearchModeChangedListener() {
            @Override
            public void onSearchModeChanged(boolean searchMode) {
                // Search mode switches both the empty-state wording and the list header from "All"
                // to "Results".
                int emptyTitleRes = searchMode ? R.string.NO_LOCATIONS_SEARCH_TITLE : R.string.NO_LOCATIONS_TITLE;
                int emptySubtitleRes = searchMode ? R.string.NO_LOCATIONS_SEARCH_SUBTITLE : R.string.NO_LOCATIONS_SUBTITLE;


                emptyView.setTitle(getResources().getString(emptyTitleRes));
                emptyView.setSubtitle(getResources().getString(emptySubtitleRes));

                setResultsHeaderText(getString(searchMode ? R.string.RESULTS : R.string.ALL));
            }
        });

        // Starts the initial load of all locations.
        recyclerView.refresh();

        // The selected-location header and row appear only when a location was passed in.
        selectedLocationHeader.setVisibility(selectedLocation == null ? View.GONE : View.VISIBLE);
        selectedLocationView.setVisibility(selectedLocation == null ? View.GONE : View.VISIBLE);
        selectedLocationView.bindObject(selectedLocation);
        selectedLocationView.setIsSelectedItem(selectedLocation != null ? true : false);

        // The "All" header is hidden when no location was passed, since there is no selected
        // section to separate the list from.
        resultsHeader.setVisibility(selectedLocation == null ? View.GONE : View.VISIBLE);
        resultsHeader.setText(getString(R.string.ALL));

        searchView.addSearchListener(this);
    }


    /**
     * location may be null; the picker then opens with no selected section.
     */
    public static void startForResult(
        @NonNull Activity calling,
        @Nullable Location location
                                     ) {
        Intent intent = new Intent(calling, LocationSelectionActivity.class);
        intent.putExtra(LOCATION_KEY, location);
        calling.startActivityForResult(intent, LOCATION_REQUEST_CODE);
    }


    // onBack Search Listener
    @Override
    public void onBack() {
        // Leaving search through the search view also clears the query, so the recycler reloads
        // and the header returns to "All".
        isInSearchMode = false;
        refreshSearch();
        onQueryChanged("");

        // force scroll back to top on return
        scrollToTop();
    }


    @Override
    public void onBackPressed() {
        // In search mode, back only leaves search and keeps the current query. Otherwise it
        // returns the current selection, which may be null, with RESULT_OK.
        if (isInSearchMode) {
            isInSearchMode = false;
            refreshSearch();
        } else {
            Intent data = new Intent();
            data.putExtra(LOCATION_KEY, selectedLocation);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    // onClear Search Listener
    @Override
    public void onClear() {
        // Clearing resets the query but stays in search mode.
        onQueryChanged("");
        // force scroll back to top on return
        scrollToTop();
    }

    // Lifecycle Management
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setUp, which looks up every view by ID.
        setContentView(getView());
        setUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_session_locations, menu);

        // Replaces and tints the toolbar's back arrow and tints the search item inflated just
        // above.
        ActionBarUtil.setBackButtonIcon(this,
                                        R.drawable.ic_arrowback_24,
                                        R.color.navbar_icon_primary);
        ActionBarUtil.tintIcon(toolbar,
                               R.id.search,
                               R.color.navbar_icon_primary);

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationSelectedEvent locationSelectedEvent) {
        // Tapping a location row ends the picker immediately with that location as the result.
        Intent data = new Intent();
        data.putExtra(LOCATION_KEY, locationSelectedEvent.getLocation());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button follows the same rules as the system back button. The search
        // item enters search mode and focuses the input.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.search) {
            isInSearchMode = true;
            searchView.focusEditText();
            refreshSearch();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so location events are only handled while this
        // screen is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onQueryChanged(String newText) {
        recyclerView.onQueryTextChange(newText);
        // Any non-empty text, even below the 3-character minimum, switches the header to
        // "Results".
        setResultsHeaderText(getString(newText.length() > 0 ? R.string.RESULTS : R.string.ALL));
    }

    @Override
    public void onQuerySubmitted(String query) {
        recyclerView.onQueryTextSubmit(query);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectedLocationClearedEvent selectedLocationClearedEvent) {
        selectedLocation = null;
        selectedLocationHeader.setVisibility(View.GONE);
        selectedLocationView.setVisibility(View.GONE);
        resultsHeader.setVisibility(View.GONE);
    }

    /**
     * Layout resource inflated in onCreate.
     */
    private int getView() {
        return R.layout.activity_location_selection;
    }
}

/*
 * Shows the attendee screen, where a text search from an action-bar filter combines with an
 * interest filter chosen in a bottom-sheet dialog. Both paths end in AttendeesView.search with the
 * last query and the ids of the checked interests, so the two filters are always applied together.
 * onCreateOptionsMenu builds the menu, starts loading interests and triggers a refresh.
 * Load-started and load-finished events received over EventBus between onResume and onPause toggle
 * a progress spinner on the refresh item. The inflated view is cached and the fragment instance is
 * retained.
 */
package com.sydato.attendees;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.attendees.interest.InterestHelper;
import com.sydato.attendees.interest.Listener;
import com.sydato.models.Interest;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.ui.component.filter.FilterActionButton;
import com.sydato.ui.component.filter.FilterBottomSheetDialog;
import com.sydato.ui.component.filter.FilterItem;
import com.sydato.ui.component.filter.InterestFilterItem;
import com.sydato.ui.util.ActionBarFilter;
import com.sydato.ui.util.MenuUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * AttendeesFragment
 *
 * User can search and filter all the attendees
 */

public class AttendeesFragment extends ModuleFragment implements FilterBottomSheetDialog.Listener {

    /**
     * Cached root view returned by every onCreateView call; it is dropped only when the activity
     * changes configuration.
     */
    private View attendeesView;
    private ActionBarFilter searchFilter;
    private Menu optionsMenu;
    private MenuItem searchMenuItem;
    private FilterActionButton filterButton;
    /**
     * Prevents a second filter dialog from opening; every dialog callback resets it to false.
     */
    private Boolean filterDialogShowing = false;
    /**
     * Last text typed in the search box, reused when interests change so that text and interest
     * filters combine.
     */
    String lastSearchQuery;
    /**
     * Interests ticked in the dialog. onFiltersUpdated replaces this set with the dialog's set,
     * and onFiltersCleared empties it in place.
     */
    private Set<FilterItem> checkedInterests = new HashSet<>();
    /**
     * All selectable interests, refilled by loadInterests and handed to the dialog as its choices.
     */
    private List<FilterItem> interests = new ArrayList<>();

    private ActionBarFilter.Listener actionBarFilterListener = new ActionBarFilter.Listener() {
        @Override
        public void filter(String text) {
            // The query is stored before the view check, so a later interest change still applies
            // it even if no view exists right now.
            lastSearchQuery = text;
            AttendeesView attendeesView = (AttendeesView) getView();
            if (attendeesView != null) {
                List<Integer> checkedInterestIds = new ArrayList<>();
                for (FilterItem interest : checkedInterests) {
                    // Ids are narrowed to int. For example, ticked interests with ids 3 and 8
                    // produce the array {3, 8}, in the set's iteration order.
                    checkedInterestIds.add((int)interest.getId());
                }
                attendeesView.search(lastSearchQuery, checkedInterestIds.stream().mapToInt(i->i).toArray());
            }
        }

        @Override
        public void expand() {
            AttendeesView attendeesView = (AttendeesView) getView();
            if (attendeesView != null) {
                attendeesView.onAttendeeSearchStarted();
            }
        }

        @Override
        public void collapse() {
            AttendeesView attendeesView = (AttendeesView) getView();
            if (attendeesView != null) {
                attendeesView.onAttendeeSearchFinished();
            }
        }
    };

    private void addInterestFilterButton(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_menu, menu);

        MenuItem filterMenuItem = menu.findItem(R.id.track_filter);

        // The action view of track_filter is cast to FilterActionButton, so the menu resource must
        // declare that class.
        filterButton = (FilterActionButton) filterMenuItem.getActionView();
        filterButton.setOnClickListener(v -> showFilterDialog());
    }

    private void filterInterests() {
        List<Integer> checkedInterestIds = new ArrayList<>();
        for (FilterItem interest : checkedInterests) {
            checkedInterestIds.add((int)interest.getId());
        }

        AttendeesView attendeesView = (AttendeesView) getView();
        if (attendeesView != null) {
            // An empty query is sent as null here, whereas the text listener sends the text
            // exactly as typed.
            attendeesView.search(TextUtils.isEmpty(lastSearchQuery) ? null : lastSearchQuery, checkedInterestIds.stream().mapToInt(i->i).toArray());
        }

        // filterButton is assigned in addInterestFilterButton, so this requires
        // onCreateOptionsMenu to have run first.
        filterButton.setFilterCount(checkedInterests.size(), true);
    }

    private void loadInterests() {
        InterestHelper interestHelper = new InterestHelper(getContext(), new Listener() {
            @Override
            public void onInterestDataFetched(List<Interest> interestsList) {
                // Clearing first stops the repeated loads, one per menu build, from duplicating
                // entries.
                interests.clear();
                for (Interest interest : interestsList) {
                    interests.add(new InterestFilterItem(interest));
                }
            }
        });

        interestHelper.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the search filter, checked interests and last query across
        // configuration changes.
        setRetainInstance(true);
        searchFilter = new ActionBarFilter(getContext(), R.string.SEARCH_ATTENDEES);
        searchFilter.setListener(actionBarFilterListener);
    }

    private boolean refresh() {
        return refresh(false);
    }

    private boolean refresh(boolean force) {
        AttendeesView attendeesView = (AttendeesView) getView();
        if (attendeesView != null) {
            attendeesView.refresh(force);
        }
        // Reports the action as handled even when there is no view to refresh.
        return true;
    }

    private void setRefreshActionButtonState(boolean refreshing) {
        // Load events can arrive before the menu exists; they are ignored until then.
        if (optionsMenu == null) {
            return;
        }
        final MenuItem refreshItem = optionsMenu
                .findItem(R.id.refresh);
        if (refreshItem != null) {
            if (refreshing) {
                // While loading, the refresh item shows a progress layout; a null action view
                // restores its normal icon.
                refreshItem.setActionView(R.layout.actionbar_progress);
            } else {
                refreshItem.setActionView(null);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        optionsMenu = menu;
        searchFilter.onCreateOptionsMenu(menu, inflater);
        // The search item is handed to the view only when the view already exists.
        searchMenuItem = optionsMenu.findItem(R.id.no_action);
        AttendeesView attendeesView = (AttendeesView)getView();
        if (attendeesView != null){
            attendeesView.setSearchMenuItem(searchMenuItem);
        }

        MenuUtil.buildMenuItem(menu, getContext(), R.id.refresh,
                10, R.string.REFRESH, R.drawable.ic_refresh_24);

        // Interests are reloaded every time the menu is built.
        loadInterests();
        addInterestFilterButton(menu, inflater);

        if (Build.isLoginEnabled(getContext())) {
            // The avatar menu is inflated only if it is absent, so rebuilding the menu does not
            // duplicate it.
            if (optionsMenu.findItem(R.id.avatarMenu) == null) {
                inflater.inflate(R.menu.avatar_menu, menu);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);

        // Every menu build triggers a non-forced refresh; only the refresh item forces one.
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and title setup happen only on the first call; later calls return the cached
        // view.
        if (attendeesView == null) {
            attendeesView = inflater.inflate(R.layout.view_attendees, container, false);
            setTitle();
        }
        return attendeesView;
    }

    private void setTitle() {

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Uses the name of the first item GuideUtil returns for "Attendees" as the title. It falls
        // back to the ATTENDEES string when the list is null or empty, the first item is null, or
        // its name is empty.
        List<GuideMenuItem> attendeesItems = GuideUtil.getMenuItemsWithPurpose(getContext(), getGuide(), "Attendees");
        if (attendeesItems != null && !attendeesItems.isEmpty() &&
                attendeesItems.get(0) != null &&
                !TextUtils.isEmpty(attendeesItems.get(0).getName())) {

            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(attendeesItems.get(0).getName());
        } else {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getContext().getResources().getString(R.string.ATTENDEES));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view is discarded only during a configuration change, so the next
        // onCreateView inflates a fresh one; otherwise it is reused.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            attendeesView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from onResume to onPause, so load events are received only while
        // resumed. The spinner is reset in case a load finished while the fragment was paused.
        EventBus.getDefault().register(this);
        setRefreshActionButtonState(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            // The refresh item forces a refresh and consumes the click.
            return refresh(true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeesLoadStartedEvent event) {
        setRefreshActionButtonState(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeesLoadedEvent event) {
        setRefreshActionButtonState(false);
    }

    private void showFilterDialog() {
        // Taps are ignored while a dialog is already open.
        if (filterDialogShowing) {
            return;
        }

        // The dialog receives the interests list and the checked set themselves, not copies made
        // here.
        FilterBottomSheetDialog filterDialog = new FilterBottomSheetDialog(requireContext(), interests, checkedInterests, this);
        filterDialog.show();
        filterDialogShowing = true;
    }

    @Override
    public void onFilterDialogDismissed() {
        filterDialogShowing = false;
    }

    @Override
    public void onFiltersUpdated(Set<FilterItem> checkedFilters) {
        filterDialogShowing = false;

        // From here on, the dialog's set is the one that later clears and filters act on.
        checkedInterests = checkedFilters;
        filterInterests();
    }

    @Override
    public void onFiltersCleared() {
        filterDialogShowing = false;

        // The set is emptied in place, which also empties any set the dialog shares with it.
        checkedInterests.clear();
        filterInterests();
    }
}

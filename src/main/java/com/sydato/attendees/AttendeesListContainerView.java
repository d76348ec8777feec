/*
 * Hosts the main attendee RecyclerView with an alphabet fast scroller, and forwards fetched
 * attendees, connections, invitations and suggested connections, or search filters, to its
 * adapter. While attached to a window it listens on EventBus. When a search starts, header rows
 * (view types below USER) are cut from the top of the list and stashed. When the search finishes
 * they are reinserted at position 0 and the list snaps to the top.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.event.AttendeeAlertBannerClicked;
import com.sydato.attendees.event.AttendeeSearchFinishedEvent;
import com.sydato.attendees.event.AttendeeSearchStartedEvent;
import com.sydato.attendees.event.RecyclerViewItemAdded;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AttendeesListContainerView extends RelativeLayout {

    private RecyclerView attendeesListView;
    private AlphabetScroller fastScroller;
    private View keyline;
    private AttendeesAdapterWithSuggestedConnections adapter;
    /**
     * Header rows cut out when a search starts, held until it finishes, and empty otherwise.
     */
    private ArrayList<AttendeeAdapterItem> searchStashItems = new ArrayList<>();

    public AttendeesListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void snapToTop() {
        // Snapping needs the custom layout manager set in onFinishInflate; with any other manager
        // the position is left unchanged.
        if (attendeesListView != null && attendeesListView.getLayoutManager() != null &&
                attendeesListView.getLayoutManager() instanceof LinearLayoutManagerWithCustomScrollers) {
            LinearLayoutManagerWithCustomScrollers llmwcs = (LinearLayoutManagerWithCustomScrollers) attendeesListView.getLayoutManager();
            llmwcs.snapToPosition(0);
        }
    }

    public AttendeesAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getAttendeesListView() {
        return attendeesListView;
    }

    public int getChildAdapterPosition(View child) {
        return attendeesListView.getChildAdapterPosition(child);
    }

    public View getKeyline() {
        return keyline;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        EventBus.getDefault().register(this);

        // Re-sets the adapter that onDetachedFromWindow cleared, so the list shows its rows again
        // after reattaching.
        attendeesListView.setAdapter(adapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);

        attendeesListView.setAdapter(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeSearchStartedEvent event) {

        // The stash is rebuilt from the adapter's current items at each search start.
        searchStashItems.clear();
        if (adapter != null &&
                adapter.getAllItems() != null) {
            for (AttendeeAdapterItem item : adapter.getAllItems()) {
                // Every item with a view type below USER is stashed; for example, a banner and two
                // request rows give a stash of 3.
                if (item != null && item.getViewType() < AttendeeAdapterItem.USER) {
                    searchStashItems.add(item);
                }
            }
            // This removes from the top of the list, which relies on header rows coming first; for
            // example, a stash of 3 calls removeItemsInRange(0, 3).
            adapter.removeItemsInRange(0, searchStashItems.size());
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        attendeesListView = (RecyclerView) findViewById(R.id.attendeesList);
        fastScroller = (AlphabetScroller) findViewById(R.id.fastScroller);
        LinearLayoutManager layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        attendeesListView.setLayoutManager(layoutManager);

        keyline = findViewById(R.id.keyline);
    }

    public void refresh(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult results) {
        if(adapter != null) {
            if (results != null) {
                adapter.setAllItems(results.getAttendees(), results.getConnections(),
                        results.getInvitations(), results.getSuggestedConnections());
            } else {
                adapter.setAllItems(null);
            }
        }
    }

    protected void search(String filter, int[] checkedInterestsIds) {
        if(adapter != null) {
            adapter.search(filter, checkedInterestsIds);
        }
    }

    public void setAdapter(AttendeesAdapterWithSuggestedConnections adapter) {
        this.adapter = adapter;
        attendeesListView.setAdapter(this.adapter);
        attendeesListView.addItemDecoration(this.adapter.getHeaderDecor());
        fastScroller.setRecyclerView(attendeesListView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeSearchFinishedEvent event) {
        // Rows are restored only when something was stashed, so a search with no header rows does
        // not snap the list to the top.
        if (adapter != null && searchStashItems != null && !searchStashItems.isEmpty()) {
            // Stashed rows go back in at position 0, ahead of the rows currently shown.
            adapter.addItems(searchStashItems, 0);
            searchStashItems.clear();
            snapToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeAlertBannerClicked event) {
        // The adapter must be set before a banner-click event arrives.
        adapter.refreshAttendeeAlertBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecyclerViewItemAdded event) {
        // Any item insertion announced on the bus scrolls the list back to the top.
        snapToTop();
    }

}

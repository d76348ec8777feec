/*
 * Hosts a vertical RecyclerView of connections with an alphabet fast scroller and a keyline view,
 * all found among the inflated children. onFinishInflate must run before setAdapter, because
 * setAdapter dereferences the list and scroller found there. refresh and search pass fetched
 * attendees and connections, or a text and interest filter, on to the adapter, and do nothing
 * until an adapter is set.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;

public class AttendeesConnectionListContainerView extends FrameLayout {

    private RecyclerView connectionsListView;
    private AlphabetScroller fastScroller;
    private View keyline;
    private AttendeesConnectionsAdapter adapter;

    public AttendeesConnectionListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttendeesConnectionsAdapter getAdapter() {
        return adapter;
    }

    public int getChildAdapterPosition(View child) {
        return connectionsListView.getChildAdapterPosition(child);
    }

    public RecyclerView getConnectionsListView() {
        return connectionsListView;
    }

    public View getKeyline() {
        return keyline;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the child lookups are skipped, so the list, scroller and keyline
        // stay null there.
        if (isInEditMode()) {
            return;
        }
        connectionsListView = (RecyclerView) findViewById(R.id.connectionsList);
        fastScroller = (AlphabetScroller) findViewById(R.id.fastScroller);
        // The custom layout manager is what other code casts to when snapping positions, so
        // swapping it changes scrolling behaviour.
        LinearLayoutManager layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        connectionsListView.setLayoutManager(layoutManager);

        keyline = findViewById(R.id.keyline);
    }

    protected void refresh(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult results) {
        if(adapter != null) {
            if (results != null) {
                // Only attendees and connections are passed; the third argument is always null
                // here.
                adapter.setAllItems(results.getAttendees(), results.getConnections(), null);
            } else {
                // A null fetch result is forwarded as null through the single-argument overload.
                adapter.setAllItems(null);
            }
        }
    }

    protected void search(String filter,int[] checkedIds) {
        if(adapter != null) {
            adapter.search(filter,checkedIds);
        }
    }

    /**
     * Requires onFinishInflate to have run. This sets the adapter, adds the adapter's header
     * decoration to the list, then binds the fast scroller to that list.
     */
    public void setAdapter(AttendeesConnectionsAdapter adapter) {
        this.adapter = adapter;
        connectionsListView.setAdapter(this.adapter);
        connectionsListView.addItemDecoration(this.adapter.getHeaderDecor());
        fastScroller.setRecyclerView(connectionsListView);
    }

}

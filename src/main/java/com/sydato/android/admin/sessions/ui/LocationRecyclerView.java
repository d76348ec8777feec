/*
 * Location list for the current guide, loaded from the builder API, either in full or filtered by
 * a search query. Each refresh() cancels the request still in flight and starts a new one with
 * itself as callback, so only the latest query's answer ends the loading state. Query changes also
 * tell a listener when the list moves between search mode and browsing. After each response it
 * reports whether the list is empty.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationsApi;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The guide's locations from the back end, all of them or those a search finds. */
public class LocationRecyclerView extends RecyclerView implements Callback<List<Location>> {

    public interface OnLoadingListener {
        /**
         * true when a request starts, and false when a non-cancelled request ends.
         */
        void onLoading(boolean inProgress);
    }

    public interface OnEmptyListener {
        /**
         * Reported after each response. A failure does not report it.
         */
        void onEmpty(boolean empty);
    }

    public interface OnSearchModeChangedListener {
        /**
         * Fires only when the query changes between empty and non-empty.
         */
        void onSearchModeChanged(boolean searchMode);
    }

    private final LocationsApi api = RetrofitProvider.newBuilderApi(LocationsApi.class);
    private final BindableAdapter<Location, LocationListItemView> adapter =
            new BindableAdapter<Location, LocationListItemView>(R.layout.view_admin_location_item) {
            };
    private OnLoadingListener onLoadingListener;
    private OnEmptyListener onEmptyListener;
    private OnSearchModeChangedListener onSearchModeChangedListener;
    /**
     * The request in flight, kept so the next refresh() can cancel it.
     */
    private Call<List<Location>> pending;
    /**
     * Empty means no filter. Its emptiness also tracks the search mode for onQueryTextChange.
     */
    private String query = "";

    public LocationRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    public void setOnSearchModeChangedListener(OnSearchModeChangedListener onSearchModeChangedListener) {
        this.onSearchModeChangedListener = onSearchModeChangedListener;
    }

    public void refresh() {
        // Cancelling sends the old call to onFailure as cancelled, which skips turning loading off
        // while the newer request runs.
        if (pending != null) {
            pending.cancel();
        }
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(true);
        }
        // An empty query is sent as null, so the API call carries no filter.
        pending = api.getLocations((int) GlobalsUtil.GUIDE_ID, TextUtils.isEmpty(query) ? null : query);
        pending.enqueue(this);
    }

    public void onQueryTextChange(String newText) {
        // From "" to "a" it reports true. From "a" to "ab" nothing fires. From "ab" to "" or null
        // it reports false.
        if (TextUtils.isEmpty(query) != TextUtils.isEmpty(newText) && onSearchModeChangedListener != null) {
            onSearchModeChangedListener.onSearchModeChanged(!TextUtils.isEmpty(newText));
        }
        query = newText;
        // Every keystroke starts a new request and cancels the previous one.
        refresh();
    }

    /**
     * Submitting is handled the same as a text change.
     */
    public void onQueryTextSubmit(String query) {
        onQueryTextChange(query);
    }

    @Override
    public void onResponse(@NonNull Call<List<Location>> call, @NonNull Response<List<Location>> response) {
        // A response replaces the items. A null body, for example on an error status, empties the
        // list.
        adapter.setItems(response.body() != null ? response.body() : new ArrayList<>());
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(false);
        }
        if (onEmptyListener != null) {
            // Uses the adapter's count after the update, so an error response also reports empty.
            onEmptyListener.onEmpty(adapter.getItemCount() == 0);
        }
    }

    @Override
    public void onFailure(@NonNull Call<List<Location>> call, @NonNull Throwable t) {
        // A cancelled call means a newer request is running, so the loading state is left on for
        // it. Other failures keep the old items.
        if (!call.isCanceled() && onLoadingListener != null) {
            onLoadingListener.onLoading(false);
        }
    }
}

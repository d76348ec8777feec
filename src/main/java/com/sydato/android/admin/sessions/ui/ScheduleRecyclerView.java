/*
 * Shows the current guide's sessions as a vertical list, loaded from the back end and narrowed by
 * an optional search string. refresh cancels any call still in flight, tells the refresh listener
 * a load began, and enqueues a new call with the guide id and the current query. The view is the
 * Retrofit callback itself: onResponse replaces the shared sessions list and redraws, and the
 * listener hears that the load ended. search and setSearchMode only change the query, then go
 * through refresh. The adapter reads that same list, so the rows show the last answer received.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.util.ScheduleApi;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The guide's sessions from the back end, all of them or those a search finds; a tap edits one. */
public class ScheduleRecyclerView extends RecyclerView implements Callback<List<Session>> {

    /** Told when a load starts and ends. */
    public interface RefreshListener {
        void onRefresh(boolean updating);
    }

    private final ScheduleApi api = RetrofitProvider.newBuilderApi(ScheduleApi.class);
    private final List<Session> sessions = new ArrayList<>();
    private RefreshListener refreshListener;
    /**
     * The call in flight, kept so a newer refresh can cancel it; it stays set after the call ends.
     */
    private Call<List<Session>> pending;
    private String query;

    public ScheduleRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty subclass; inflating with
                // attachToRoot false lets the RecyclerView add the row itself.
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_admin_session_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                // The subtitle parses the stored start time, moves it into the guide's time zone
                // and formats it as weekday, month, day and 12-hour time.
                Session session = sessions.get(position);
                ((TextView) holder.itemView.findViewById(R.id.title)).setText(session.getName().getWithDefaultLocale());
                ((TextView) holder.itemView.findViewById(R.id.subtitle)).setText(DateUtil.builderTimeStringToDateTime(session.getStartTime())
                        .withZone(GlobalsUtil.getGuideTimeZone()).toString("EEE, MMM d h:mm a"));
                // The listener is set again on each bind, so a recycled row opens the session it
                // now shows.
                holder.itemView.setOnClickListener(v -> AdminEditSessionActivity.start(getContext(), (int) GlobalsUtil.GUIDE_ID, session));
            }

            @Override
            public int getItemCount() {
                return sessions.size();
            }
        });
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void refresh() {
        // Cancelling first keeps an older, slower answer from overwriting a newer one; the
        // cancelled call ends in onFailure, which stays silent for it.
        if (pending != null) {
            pending.cancel();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(true);
        }
        pending = api.getSessions((int) GlobalsUtil.GUIDE_ID, query);
        pending.enqueue(this);
    }

    public void search(String query) {
        this.query = query;
        refresh();
    }

    /** Out of search mode, the list shows all the sessions again. */
    public void setSearchMode(boolean searchMode) {
        // Leaving search mode reloads only if a query was set; an unfiltered list needs no reload.
        if (!searchMode && query != null) {
            search(null);
        }
    }

    @Override
    public void onResponse(@NonNull Call<List<Session>> call, @NonNull Response<List<Session>> response) {
        // Clearing before the null check means a reply without a body, such as a non-2xx response,
        // empties the list rather than keeping the old rows.
        sessions.clear();
        if (response.body() != null) {
            sessions.addAll(response.body());
        }
        getAdapter().notifyDataSetChanged();
        if (refreshListener != null) {
            refreshListener.onRefresh(false);
        }
    }

    @Override
    public void onFailure(@NonNull Call<List<Session>> call, @NonNull Throwable t) {
        // A cancelled call stays silent, because the refresh that cancelled it has already started
        // a new load and will end it.
        if (!call.isCanceled() && refreshListener != null) {
            refreshListener.onRefresh(false);
        }
    }
}

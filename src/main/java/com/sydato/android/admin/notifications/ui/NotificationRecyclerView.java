/*
 * List of one inbox's announcements, fetched from the builder API on each refresh(). refresh()
 * picks the inbox from the host activity's "i" extra, or else from the stored menu items' first
 * inbox for the current guide. It tells the listener a load started, then enqueues the request
 * with itself as callback. Both callback paths end the listener's loading state. Only a response
 * replaces the items.
 */
package com.sydato.android.admin.notifications.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The announcements of the guide's inbox (the screen's "i", else the guide's first inbox) from the back end. */
public class NotificationRecyclerView extends RecyclerView implements Callback<List<Notification>> {

    /** Told when a load starts and ends. */
    public interface RefreshListener {
        /**
         * Called with true when refresh() starts a request, and false when it ends, whether it
         * succeeded or failed.
         */
        void onRefresh(boolean inProgress);
    }

    private final AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);
    /**
     * Each item is bound into view_admin_notification_list_item as a NotificationListItemView.
     */
    private final BindableAdapter<Notification, NotificationListItemView> adapter =
            new BindableAdapter<Notification, NotificationListItemView>(R.layout.view_admin_notification_list_item) {
            };
    /**
     * Optional; every call to it is null-checked.
     */
    private RefreshListener refreshListener;

    public NotificationRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Can be called repeatedly, for example on each resume. Earlier requests are not cancelled, so
     * responses apply in the order they arrive.
     */
    public void refresh() {
        // Assumes the view's context is the hosting Activity, because the inbox choice lives in
        // that activity's intent.
        String inbox = ((Activity) getContext()).getIntent().getStringExtra("i");
        // The extra is a string, so "i" = "42" becomes inbox 42. Without it, the guide's first
        // inbox from persisted menu items is used.
        int inboxId = inbox != null ? Integer.parseInt(inbox)
                : (int) Persistence.MENU_ITEMS_PERSISTENCE.get(GlobalsUtil.GUIDE_ID).getFirstInboxId();
        if (refreshListener != null) {
            refreshListener.onRefresh(true);
        }
        // Both ids are narrowed from the stored longs to int for the API call.
        api.getNotifications((int) GlobalsUtil.GUIDE_ID, inboxId).enqueue(this);
    }

    @Override
    public void onResponse(@NonNull Call<List<Notification>> call, @NonNull Response<List<Notification>> response) {
        // An unsuccessful response has a null body, so the list is cleared rather than keeping old
        // items.
        adapter.setItems(response.body() != null ? response.body() : new ArrayList<>());
        if (refreshListener != null) {
            refreshListener.onRefresh(false);
        }
    }

    @Override
    public void onFailure(@NonNull Call<List<Notification>> call, @NonNull Throwable t) {
        // A failure leaves the previously shown items in place and only ends the loading state.
        if (refreshListener != null) {
            refreshListener.onRefresh(false);
        }
    }
}

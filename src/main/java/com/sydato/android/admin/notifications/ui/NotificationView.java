/*
 * Hosts the admin notification list screen: a swipe-to-refresh wrapper around a notification
 * recycler, a loading overlay, an empty view, and an action button that opens a blank notification
 * editor. onFinishInflate first resolves the current guide and its menu-items persistence, then
 * reads intent extras, because the inbox and product lookups need both. Refresh progress comes
 * back through onRefresh, which mirrors the spinner. On the first finished load, onRefresh also
 * hides the overlay and attaches the empty-view helper. refresh and trackNotificationsView are
 * entry points for the hosting screen.
 */
package com.sydato.android.admin.notifications.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.admin.notifications.activity.AdminEditNotificationActivity;
import com.sydato.android.util.EmptyViewHelper;
import com.sydato.apps.gac.android.R;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.themeable.ChameleonGBFrameLayout;

public class NotificationView extends ChameleonGBFrameLayout implements NotificationRecyclerView.RefreshListener {

    /**
     * Guards the one-time overlay hiding and helper creation in onRefresh.
     */
    private boolean isFirstLoad = true;
    private String productIdentifier;
    private int guideId;
    private int inboxId;
    private Guide guide;

    private SwipeRefreshLayout swipeRefreshLayout;
    private NotificationRecyclerView recyclerView;
    private MenuItemsPersistence persistence;
    private View emptyView;
    private EmptyViewHelper emptyViewHelper;
    private View loadingOverlay;

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void extractIntentExtras() {
        if (isInEditMode()) {
            return;
        }

        // Casts the context to Activity, so the view must be inflated by an activity.
        if (((Activity) getContext()).getIntent() == null) {
            return;
        }

        Bundle bundle = ((Activity) getContext()).getIntent().getExtras();

        if (bundle == null) {
            // An empty bundle makes the containsKey check below fall back to the first inbox.
            bundle = new Bundle();
        }

        // fall back to the guide's first inbox when no inbox ID was passed
        try {
            // With no guide, the product identifier is empty and the guide ID is 0.
            productIdentifier = guide != null ? guide.getProductIdentifier() : "";

            // Without persistence, inboxId keeps its default 0. If "i" is present but not a
            // number, parseInt throws, the catch swallows it, and guideId below is never assigned,
            // so it stays 0.
            if (persistence != null) {
                inboxId = bundle.containsKey("i")
                        ? Integer.parseInt(bundle.getString("i"))
                        :(int) persistence.getFirstInboxId();
            }

            guideId = guide != null ? guide.getGuideId() : 0;

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }
        // The guide is captured once here; later changes to the global are not seen by this view.
        guide = GlobalsUtil.GUIDE;
        if (Persistence.MENU_ITEMS_PERSISTENCE != null && guide != null) {
            persistence = Persistence.MENU_ITEMS_PERSISTENCE.get((long) guide.getGuideId());
        }

        // Must follow the guide and persistence lookup above, since extractIntentExtras reads both
        // fields.
        extractIntentExtras();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (NotificationRecyclerView) findViewById(com.sydato.chat.R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        // The recycler reports refresh start and end back through onRefresh.
        recyclerView.setRefreshListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.refresh();
            }
        });

        findViewById(com.sydato.android.R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the guide, inbox and product values resolved at inflation, not at click
                // time.
                AdminEditNotificationActivity.start(getContext(), guideId,
                        inboxId, productIdentifier);
            }
        });
    }

    @Override
    public void onRefresh(boolean inProgress) {
        // Keeps the pull-to-refresh spinner in step with every refresh, including ones started by
        // refresh().
        swipeRefreshLayout.setRefreshing(inProgress);

        // hide the loading overlay once the first load has finished
        if (isFirstLoad && !inProgress) {
            // Only the first completed load removes the overlay; later refreshes show just the
            // spinner.
            loadingOverlay.setVisibility(GONE);
            isFirstLoad = false;
            // The empty-view helper is created only after the first load has finished, not at
            // inflation.
            emptyViewHelper = new EmptyViewHelper(recyclerView, emptyView);
        }
    }

    public void refresh() {
        recyclerView.refresh();
    }

    public void trackNotificationsView() {
        // Logs a notifications-screen view event tagged with the current global guide and owner
        // IDs.
        final TrackerEventBuilder trackerEventBuilder = new TrackerEventBuilder()
                .setEvent("MobileAdminNotificationsView")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID);

        AnalyticsTrackerUtil.trackEvent(trackerEventBuilder.build());
    }
}

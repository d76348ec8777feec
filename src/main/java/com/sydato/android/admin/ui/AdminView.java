/*
 * Builds the admin tools screen for one guide. The constructor reads the guide from the Activity
 * intent and fetches the menu-items persistence scoped to that guide id. onFinishInflate then
 * fills two lists: guide actions (schedule and notification cards from menu items, plus an invite
 * row) ordered by rank, and helpful links (support), each with dividers added last. Publish state
 * flows through PublishStatusUpdater. It runs on attach and on swipe refresh, and its
 * PublishStatusUpdate event, delivered on the main thread by EventBus, pushes the global published
 * flag into the publish header and stops the refresh spinner. The updater is created in
 * onFinishInflate, which must therefore run before the view is attached.
 */
package com.sydato.android.admin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.PublishStatusUpdater;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.android.admin.util.AdminToolsAction;
import com.sydato.android.admin.util.GuideInviteAction;
import com.sydato.android.admin.util.NotificationAction;
import com.sydato.android.admin.util.PermissionedAdminToolsAction;
import com.sydato.android.admin.util.ScheduleAction;
import com.sydato.android.admin.util.SupportAction;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.lazy.ScopedLazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdminView extends ChameleonGBRelativeLayout implements SwipeRefreshLayout.OnRefreshListener {
    private int guideId;

    private LinearLayout guideActionsLayout;
    private LinearLayout helpfulLinksLayout;
    private View guideActionsHeader;
    private View helpfulLinksHeader;
    private ImageView lock;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdminPublishHeaderView publishHeaderView;
    private PublishStatusUpdater updater;

    private String productIdentifier;

    /**
     * Each purpose starts as false and is set to true once a card for it has been built.
     */
    private final Map<String, Boolean> supportedMap = new HashMap<>();
    private final Map<String, AdminToolsAction> actionMap = new HashMap<>();
    /**
     * Holds the ranks of the rows in guideActionsLayout in ascending order. A rank's position here
     * equals its row's child index, which only holds until dividers are inserted.
     */
    private final List<Integer> rankList = new ArrayList<>();

    private MenuItemsPersistence menuItemsPersistence;

    final private AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);

    public AdminView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;

        extractIntentExtras();
        // The persistence is keyed by guide id as a long, so a guide id of 0 from missing extras
        // is still used as the key.
        ScopedLazy<MenuItemsPersistence, Long> scopedLazy = Persistence.MENU_ITEMS_PERSISTENCE;
        if (scopedLazy != null) {
            menuItemsPersistence = scopedLazy.get((long) guideId);
        }
        initSupportedMap();
    }

    /**
     * For n children, this inserts n−1 dividers at odd indices. Example with rows A, B, C: i=0
     * inserts at 1 giving A,d,B,C; i=1 inserts at 3 giving A,d,B,d,C. It must run after every row
     * is added, because the rank indices ignore dividers.
     */
    private void addDividersBetween(LinearLayout linearLayout) {
        int divisionsToAdd = linearLayout.getChildCount() - 1;
        for (int i = 0; i < divisionsToAdd; i++) {
            linearLayout.addView(
                    LayoutInflater.from(getContext()).inflate(R.layout.keyline_margin_start, linearLayout, false),
                    (i * 2) + 1
            );
        }
    }

    private void addGuideAction(GuideMenuItem menuItem) {
        PermissionedAdminToolsAction action = null;
        // Purposes are matched by exact string, and any other purpose leaves action null.
        if (menuItem.getPurpose().equals("Messages")) {
            action = new NotificationAction(menuItem, getContext().getResources().getString(R.string.NOTIFICATIONS), getContext().getResources().getString(R.string.SEND_ANNOUNCEMENTS_TO_USERS));
        } else if (menuItem.getPurpose().equals("Schedule")) {
            action = new ScheduleAction(menuItem, getContext().getResources().getString(R.string.SCHEDULE), getContext().getResources().getString(R.string.EDIT_EXISTING_SCHEDULE_ITEMS));
        }
        if (action != null) {
            supportedMap.put(menuItem.getPurpose(), true);
        }
        // The menu item's rank, rather than call order, decides where this row lands among the
        // other guide actions.
        addGuideAction(action, menuItem.getRank());
    }

    private void addGuideInviteAction() {
        AdminToolsAction inviteAction = new GuideInviteAction(
                getContext().getResources().getString(R.string.ADMIN_INVITE_USER),
                getContext().getResources().getString(R.string.ADMIN_INVITE_USER_SUBTITLE),
                guideId);
        // With Integer.MAX_VALUE as its rank, no existing rank is larger. Because ties insert
        // after equal ranks, the invite row lands at the end of the rows added so far.
        addGuideAction(inviteAction, Integer.MAX_VALUE);
    }

    private void addHelpfulLink(AdminToolsAction action) {
        AdminToolsListItemView view = (AdminToolsListItemView) LayoutInflater.from(getContext()).inflate(R.layout.view_admin_tools_list_item, guideActionsLayout, false);
        view.bindAction(action);
        helpfulLinksLayout.addView(view);
    }

    // This is where the cards for the notifications and the schedule tab get created.
    private void createCardsFromMenuItems() {
        // Without persistence for this guide, no menu-item cards are built.
        if (menuItemsPersistence == null) return;

        GuideMenuItem schedule = menuItemsPersistence.getScheduleMenuItem();
        if (schedule != null) {
            addGuideAction(schedule);
        }

        GuideMenuItem notifications = menuItemsPersistence.getNotificationsMenuItem();
        if (notifications != null) {
            addGuideAction(notifications);
        }

        // The invite row is added after this method returns in onFinishInflate. So the header is
        // hidden whenever no menu-item card was built, even though the invite row will still
        // appear.
        if (guideActionsLayout.getChildCount() == 0) {
            guideActionsHeader.setVisibility(GONE);
        }
    }

    private void extractIntentExtras() {
        if (getContext() == null || ((Activity) getContext()).getIntent() == null) return;
        Bundle extras = ((Activity) getContext()).getIntent().getExtras();

        if (extras == null) return;
        try {
            GuideParams params = new GuideParams(extras);

            Guide guide = params.getGuide();
            guideId = guide != null ? guide.getGuideId() : 0;
            productIdentifier = guide != null ? guide.getProductIdentifier() : "";
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first stored rank strictly greater than newRank, records newRank there and returns
     * that index. Otherwise it appends. Example: with ranks [2,5], newRank 3 returns 1 and the
     * list becomes [2,3,5]; newRank 5 is appended at index 2, so equal ranks keep their insertion
     * order.
     */
    private int getInsertionIndex(int newRank) {
        for (int i = 0; i < rankList.size(); i++) {
            int rank = rankList.get(i);
            if (newRank < rank) {
                rankList.add(i, newRank);
                return i;
            }
        }
        rankList.add(newRank);
        return rankList.size() - 1;
    }

    private void initSupportedMap() {
        supportedMap.put("Messages", false);
        supportedMap.put("Schedule", false);
        supportedMap.put("Guide Invite", false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration must be in place before update() so that the resulting PublishStatusUpdate
        // event reaches onEvent. It is undone in onDetachedFromWindow.
        EventBus.getDefault().register(this);

        updater.update();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);

        // Stops outstanding status work so that nothing updates this view after it leaves the
        // window.
        updater.cancelPending();
    }

    /**
     * Delivery on the main thread lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishStatusUpdater.PublishStatusUpdate update) {
        // The header expects "updates pending", which is the inverse of the published flag.
        publishHeaderView.setUpdatesPending(!GlobalsUtil.GUIDE_IS_PUBLISHED);

        // Ends the spinner started by a swipe or by refreshPublishState once the result arrives.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        guideActionsLayout = (LinearLayout) findViewById(R.id.guideActionLayout);
        helpfulLinksLayout = (LinearLayout) findViewById(R.id.helpfulLinksLayout);
        guideActionsHeader = findViewById(R.id.guideActionsHeader);
        helpfulLinksHeader = findViewById(R.id.helpfulLinksHeader);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(com.sydato.apps.gac.android.R.id.swipeRefreshLayout);
        publishHeaderView = (AdminPublishHeaderView) findViewById(R.id.publishUpdatesHeader);
        lock = findViewById(R.id.lock);
        lock.setColorFilter(AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_secondary));

        updater = new PublishStatusUpdater(getContext());
        swipeRefreshLayout.setOnRefreshListener(this);

        // Cards come first, then the invite row, then dividers. Dividers must come last, as
        // required by addDividersBetween.
        createCardsFromMenuItems();
        addGuideInviteAction();
        addDividersBetween(guideActionsLayout);

        addHelpfulLink(new SupportAction(getResources().getString(R.string.GUIDEBOOK_SUPPORT), guideId));
        addDividersBetween(helpfulLinksLayout);
    }

    @Override
    public void onRefresh() {
        updater.update();
    }

    /**
     * A programmatic refresh does not show the spinner by itself, so it is switched on here.
     * onEvent switches it off.
     */
    public void refreshPublishState() {
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * The event's ids come from GlobalsUtil rather than this view's guideId field.
     */
    public void trackAdminView() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("MobileAdminRootView")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                .build());
    }

    /**
     * The product identifier is set on the row before bindAction. The row is then placed by the
     * index that getInsertionIndex derives from its rank.
     */
    private void addGuideAction(AdminToolsAction action, int rank) {
        AdminToolsListItemView view = (AdminToolsListItemView) LayoutInflater.from(getContext()).inflate(R.layout.view_admin_tools_list_item, guideActionsLayout, false);
        view.setProductIdentifier(productIdentifier);
        view.bindAction(action);

        int insertionIndex = getInsertionIndex(rank);

        guideActionsLayout.addView(view, insertionIndex);
    }
}

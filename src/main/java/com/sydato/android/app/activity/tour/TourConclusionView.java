/*
 * Shows the last page of a tour: the tour's concluding HTML message and up to two buttons that
 * open menu items configured on the tour. The constructor takes the host activity from the context
 * and reads the guide id from its intent extras. It then gets the menu item store for that guide.
 * onFinishInflate wires the views, and refresh(tour) fills the text, buttons and footer for a
 * given tour. A button tap looks its menu item up again from the tour last passed to refresh,
 * records analytics, and opens the item's URL through UriLauncher. The close control forwards to
 * the page click listener's onNextClicked.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.controller.urilauncher.GuideUriParser;
import com.sydato.android.view.GBWebView;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.router.UriLauncher;

public class TourConclusionView extends RelativeLayout implements NavigationPageView {

    private final ObservableActivity activity;
    private final MenuItemsPersistence menuItemsPersistence;

    private View footer;
    private GBWebView conclusionTextView;
    private ComponentButton conclusionActionOne;
    private ComponentButton conclusionActionTwo;
    private NavigationPageClickListener pageClickListener;
    private long guideId;
    private GuideTour tour;
    private TourMetrics tourMetrics = new TourMetrics();

    private OnClickListener conclusionActionOneClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item is looked up at tap time from the tour stored by refresh; before any
            // refresh the tour is null, the lookup gives null and the tap does nothing.
            GuideMenuItem menuItem = getConclusionMenuItemOne(tour);
            if (menuItem != null) {
                trackMenuItemLaunch(menuItem);
                // The 1 or 2 tells the metrics which of the two buttons was tapped.
                tourMetrics.trackTourConcludingActionTap(tour.getId(), 1, menuItem.getName());
                navigateToUrl(menuItem.getUrl(), menuItem.getName());
            }
        }
    };

    private OnClickListener conclusionActionTwoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            GuideMenuItem menuItem = getConclusionMenuItemTwo(tour);
            if (menuItem != null) {
                trackMenuItemLaunch(menuItem);
                tourMetrics.trackTourConcludingActionTap(tour.getId(), 2, menuItem.getName());
                navigateToUrl(menuItem.getUrl(), menuItem.getName());
            }
        }
    };

    public TourConclusionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Final fields must still be assigned on this path, so the layout editor preview gets
        // nulls and skips the intent and persistence work.
        if (isInEditMode()) {
            this.activity = null;
            this.menuItemsPersistence = null;
            return;
        }

        // The context must be an ObservableActivity or this cast throws.
        this.activity = (ObservableActivity) context;

        // This must run before the persistence lookup below, because it sets the guideId used
        // there.
        extractExtras();

        this.menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
    }

    private void extractExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            try {
                GuideParams params = new GuideParams(bundle);
                Guide guide = params.getGuide();
                // A missing guide leaves the id at 0, so the menu item store is then fetched for
                // guide 0.
                this.guideId = guide != null ? guide.getGuideId() : 0;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private GuideMenuItem getConclusionMenuItemOne(GuideTour tour) {
        GuideMenuItem menuItem = null;
        if (tour != null) {
            Integer id = tour.getConclusionActionMenuItemId1();
            // A missing first id is looked up as 0L. A missing second id returns null without any
            // lookup, so whether button one shows then depends on what the store returns for 0.
            menuItem = menuItemsPersistence.getItem(id == null ? 0L : id);
        }

        return menuItem;
    }

    private GuideMenuItem getConclusionMenuItemTwo(GuideTour tour) {
        GuideMenuItem menuItem = null;
        if (tour != null) {
            Integer id = tour.getConclusionActionMenuItemId2();
            if (id != null) {
                menuItem = menuItemsPersistence.getItem(id.longValue());
            } else {
                return null;
            }
        }

        return menuItem;
    }

    private String getItemType(GuideMenuItem menuItem) {
        GuideUriParser parser = new GuideUriParser(getContext());
        return parser.getModuleFromUrl(menuItem.getUrl());
    }

    private void navigateToUrl(String url, String title) {
        // A null or empty URL is ignored, so the tap has no effect beyond the tracking already
        // done.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // Any exception while resolving or starting the intent is logged instead of crashing
            // the tour.
            Intent intent = UriLauncher.getIntent(url, activity);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ImageView conclusionImage = findViewById(R.id.conclusionImage);
        // Guidebook spaces use their own check image as it is; other spaces get the generic image
        // tinted with the primary icon colour.
        if (AppThemeUtil.isGuidebookSpace(getContext(), SpacesManager.get().getCurrentSpace())) {
            conclusionImage.setImageResource(R.drawable.empty_check_gb);
        } else {
            Drawable replacement = DrawableUtil.tint(getContext(), R.drawable.empty_check, R.color.app_bgd_icon_primary);
            conclusionImage.setImageDrawable(replacement);
        }

        // The footer and close views come from the app's R class; the other views come from
        // com.sydato.android.R.
        footer = findViewById(com.sydato.apps.gac.android.R.id.footer);
        conclusionTextView = findViewById(R.id.conclusionText);
        // The constructor has already run extractExtras, so guideId is set by the time inflation
        // finishes.
        conclusionTextView.setGuide(guideId);
        conclusionActionOne = findViewById(R.id.conclusionActionOne);
        conclusionActionTwo = findViewById(R.id.conclusionActionTwo);

        conclusionActionOne.setOnClickListener(conclusionActionOneClickListener);
        conclusionActionTwo.setOnClickListener(conclusionActionTwoClickListener);

        findViewById(com.sydato.apps.gac.android.R.id.close).setOnClickListener(v -> {
            // A tap on close before a listener is set does nothing.
            if (pageClickListener != null) {
                pageClickListener.onNextClicked();
            }
        });
    }

    @Override
    public void onNextPage() {
        // No-op
    }

    @Override
    public void onPageSelected() {
        // No-op
    }

    @Override
    public void onSkipToStop() {
        // No-op
    }

    public void refresh(GuideTour tour) {
        this.tour = tour;

        // A null tour is stored, but the texts and buttons from the last non-null refresh stay on
        // screen.
        if (tour != null) {
            setConclusionText(tour);
            setConclusionActionOne(tour);
            setConclusionActionTwo(tour);
            setFooterVisibility(tour);
        }
    }

    @Override
    public void setNavigationPageClickListener(NavigationPageClickListener listener) {
        pageClickListener = listener;
    }

    private void setConclusionActionOne(GuideTour tour) {
        GuideMenuItem menuItem = getConclusionMenuItemOne(tour);
        // Without a menu item the button is hidden and its label cleared.
        conclusionActionOne.setVisibility(menuItem != null ? VISIBLE : GONE);
        String label = menuItem != null ? menuItem.getName() : "";
        conclusionActionOne.setText(label);
    }

    private void setConclusionActionTwo(GuideTour tour) {
        GuideMenuItem menuItem = getConclusionMenuItemTwo(tour);
        conclusionActionTwo.setVisibility(menuItem != null ? VISIBLE : GONE);
        String label = menuItem != null ? menuItem.getName() : "";
        conclusionActionTwo.setText(label);
    }

    private void setConclusionText(GuideTour tour) {
        // A null or empty message becomes "", so the web view loads an empty document.
        String conclusionText = TextUtils.isEmpty(tour.getConcludingMessage()) ? "" : tour.getConcludingMessage();
        conclusionTextView.loadData(conclusionText, "text/html", "UTF-8", GBWebView.EVENTDETAIL);
    }

    private void setFooterVisibility(GuideTour tour) {
        GuideMenuItem menuItemOne = getConclusionMenuItemOne(tour);
        GuideMenuItem menuItemTwo = getConclusionMenuItemTwo(tour);

        // The footer is hidden only when neither menu item exists; one present item is enough to
        // show it.
        if (menuItemOne == null && menuItemTwo == null) {
            footer.setVisibility(GONE);
        } else {
            footer.setVisibility(VISIBLE);
        }
    }

    private void trackMenuItemLaunch(GuideMenuItem menuItem) {
        if (menuItem != null) {
            // Each launch is logged with the item's id, its module type parsed from its URL, its
            // purpose and the guide id, under the context "tour_completion".
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                    .setEvent("GuideMenuItemLaunch")
                    .addProperty("menuitem_id", menuItem.getId())
                    .addProperty("menuitem_type", getItemType(menuItem))
                    .addProperty("menuitem_purpose", menuItem.getPurpose())
                    .addProperty("guide_id", guideId)
                    .addProperty("context", "tour_completion")
                    .build(), GlobalsUtil.GUIDE_OWNER_ID);
        }
    }
}

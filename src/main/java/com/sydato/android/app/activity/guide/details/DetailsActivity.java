/*
 * Abstract base for the details screen of one item in a guide; each subclass fixes the item kind
 * through the constructor's type. onCreate loads a DetailsContext for the guide and item ids in
 * the extras and looks up a video link. From those two it picks either an image header (the
 * toolbar becomes the support action bar and the theme has no action bar) or a plain action bar
 * titled DETAILS. It then inflates the layout and wires the toolbar, the notes item, page tracking
 * and the video header. Menu and avatar icon colours are set by ActionBarChangeEvent messages on
 * the main thread, which onPrepareOptionsMenu posts and a scrolling ParallaxView may also post.
 * EventBus delivers events only between onAttachedToWindow and onDetachedFromWindow.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.app.activity.guide.NotesMenuItem;
import com.sydato.android.app.activity.guide.details.poi.PoiQuickInfoView;
import com.sydato.android.app.activity.guide.details.poi.PoiVideoHeaderView;
import com.sydato.android.app.activity.video.VideoUtil;
import com.sydato.android.messaging.event.ActionBarChangeEvent;
import com.sydato.android.messaging.event.UpdateToolbarUserViewEvent;
import com.sydato.chat.R;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.themeable.GBSupportToolbar;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.MenuUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class DetailsActivity extends ModuleActivity {

    /**
     * Item kind passed by the subclass: trackPageView reports 1 as an event view and any other
     * value as a POI view, and only 2 adds the category id.
     */
    private final int type;
    private DetailsContext context;
    private Menu menu;
    private PoiVideoHeaderView poiVideoHeaderView;
    private Link videoLink;
    private BannerContainer bannerContainer;
    private Toolbar toolbar;
    /**
     * Icon colour used over a plain action bar; onCreate takes it from the current theme, or from
     * the navbar_icon_primary resource when there is no theme.
     */
    @ColorInt
    private int navbarIconPrimary;

    protected DetailsActivity(int type) {
        this.type = type;
    }

    /**
     * With an image header the layout's toolbar becomes the support action bar. Otherwise the
     * toolbar is hidden and getSupportActionBar returns the bar from the action-bar theme chosen
     * in onCreate, so both branches can be configured below.
     */
    private void setActionBar(View v) {
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtil.createVectorDrawable(this, com.sydato.android.R.drawable.ic_cancel_24));

        if (shouldShowImageHeader()) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void setMenuIcons(View v, Bundle savedInstanceState) {
        NotesMenuItem.addIfHasNotes(
                this,
                v,
                guideId,
                menuObservable,
                0,
                com.sydato.android.R.drawable.ic_compose_24);

        // savedInstanceState is null only on first creation, so a recreated activity, for example
        // after rotation, does not record a second page view.
        if (savedInstanceState == null) {
            trackPageView();
        }
    }

    /**
     * A video replaces the banner: with a video link the video view is shown and initialised and
     * the banner hidden; without one the banner is left as the layout set it.
     */
    private void setupVideoHeader() {
        if (shouldShowVideoHeader()) {
            poiVideoHeaderView.setVisibility(View.VISIBLE);
            poiVideoHeaderView.initialize(videoLink);
            bannerContainer.setVisibility(View.GONE);
        } else {
            poiVideoHeaderView.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowImageHeader() {
        // Reads videoLink, so it answers correctly only after onCreate has assigned it; an item
        // with both an image and a video gets the video header and no image header.
        return context != null && !TextUtils.isEmpty(context.getImage()) && !shouldShowVideoHeader();
    }

    private boolean shouldShowVideoHeader() {
        return context != null && videoLink != null;
    }

    private void trackPageView() {
        // Example: type 1 yields event "EventView" with property event_id; type 2 yields "POIView"
        // with poi_id, plus poi_category_id when the intent's "category" extra is non-empty.
        String action = type == 1 ? "EventView" : "POIView";
        String propertyName = type == 1 ? "event_id" : "poi_id";
        TrackerEvent event = new TrackerEventBuilder()
                .setEvent(action)
                .addProperty(propertyName, id)
                .addProperty("guide_id", guideId)
                .build();

        if(getIntent() != null && type == 2) {
            String categoryId = getIntent().getStringExtra("category");
            if (!TextUtils.isEmpty(categoryId)) {
                // The property is added after build, on the built event, before it is sent.
                event.addProperty("poi_category_id", categoryId);
            }
        }

        AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for configuration changes the activity handles itself; the quick info view is
        // asked to set its adapter again for the new configuration.
        PoiQuickInfoView pqiv = (PoiQuickInfoView)findViewById(com.sydato.android.R.id.poiQuickInfo);
        pqiv.setAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolved early because onCreateOptionsMenu and both event handlers read
        // navbarIconPrimary.
        if (currentTheme != null) {
            navbarIconPrimary = currentTheme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
        } else {
            navbarIconPrimary =  ContextCompat.getColor(this, com.sydato.android.R.color.navbar_icon_primary);
        }

        // Get context
        context = DetailsLayout.getContext(
                this,
                type,
                getGuideFromExtras().getGuideId(),
                getIdFromExtras());

        // Must come before the theme choice below, since shouldShowImageHeader reads videoLink.
        videoLink = VideoUtil.getVideoLink(context);

        // setTheme and setTitle run before the layout is inflated and set, so the chosen theme
        // applies to the inflated views.
        if (shouldShowImageHeader()) {
            setTheme(com.sydato.android.R.style.GuidebookTheme_NoActionBar);
            setTitle(context.getTitle());
        } else {
            setTheme(com.sydato.android.R.style.GuidebookTheme_ActionBar);
            setTitle(getString(com.sydato.android.R.string.DETAILS));
        }

        View v = DetailsLayout.inflate(
                context,
                getLayoutInflater(),
                (ViewGroup) getWindow().getDecorView(),
                com.sydato.android.R.layout.activity_details);

        setContentView(v);
        DetailsLayout.addSessionTools(context, getSupportFragmentManager(), getLifecycle());
        setActionBar(v);
        setMenuIcons(v, savedInstanceState);

        // These lookups need setContentView to have run, and setupVideoHeader needs both views.
        bannerContainer = (BannerContainer) v.findViewById(com.sydato.android.R.id.banner);
        poiVideoHeaderView = (PoiVideoHeaderView) v.findViewById(com.sydato.android.R.id.detailsVideoHeaderView);
        setupVideoHeader();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;

        // The avatar item exists only when login is enabled; otherwise findItem below finds no
        // avatar item.
        if (Build.isLoginEnabled(getApplicationContext())) {
            getMenuInflater().inflate(com.sydato.android.R.menu.avatar_menu, this.menu);
        }

        final MenuItem avatar = menu.findItem(com.sydato.android.R.id.avatarMenu);
        // Notes and share icons start white, matching an image header; onPrepareOptionsMenu then
        // posts an event that recolours them for the actual header.
        setMenuIcons(com.sydato.android.R.drawable.ic_compose_24, com.sydato.android.R.drawable.ic_share_24,
                getResources().getColor(com.sydato.android.R.color.white));

        if (shouldShowImageHeader()){
            ActionBarUtil.setMenuItemAvatarIconColor(
                    avatar,
                    getResources().getColor(com.sydato.android.R.color.white),
                    getApplicationContext());
        } else {
            ActionBarUtil.setMenuItemAvatarIconColor(
                    avatar,
                    navbarIconPrimary,
                    getApplicationContext());
        }

        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActionBarChangeEvent event) {
        final MenuItem avatarMenuItem = menu.findItem(com.sydato.android.R.id.avatarMenu);

        @ColorInt int iconColor;

        // VISIBLE means the action bar is opaque, so the notes, share, avatar and navigation icons
        // take navbarIconPrimary. Any other visibility means the header image shows through, so
        // they are white. Example: with an image header, onPrepareOptionsMenu posts GONE, giving
        // white icons.
        if (event.getVisibility() == View.VISIBLE) {
            setMenuIcons(com.sydato.android.R.drawable.ic_compose_24, com.sydato.android.R.drawable.ic_share_24, navbarIconPrimary);
            ActionBarUtil.setMenuItemAvatarIconColor(avatarMenuItem, navbarIconPrimary, getApplicationContext());
            iconColor = navbarIconPrimary;
        } else {
            setMenuIcons(com.sydato.android.R.drawable.ic_compose_24, com.sydato.android.R.drawable.ic_share_24,
                    getResources().getColor(com.sydato.android.R.color.white));
            ActionBarUtil.setMenuItemAvatarIconColor(avatarMenuItem,
                    getResources().getColor(com.sydato.android.R.color.white), getApplicationContext());
            iconColor = ContextCompat.getColor(this, com.sydato.android.R.color.white);
        }

        ((GBSupportToolbar) toolbar).setNavigationIconTint(iconColor);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The event reaches onEvent(ActionBarChangeEvent) through EventBus, so all menu colouring
        // happens in one place: an image header posts GONE (white icons) and a plain action bar
        // posts VISIBLE (theme colour).
        int visibility = shouldShowImageHeader() ? View.GONE : View.VISIBLE;
        ActionBarChangeEvent event = new ActionBarChangeEvent(visibility);
        event.post();
        return true;
    }

    /**
     * Sets both icons without any tint.
     */
    private void setMenuIcons(@DrawableRes int leftIconResId, @DrawableRes int rightIconResId) {
        this.setMenuIcons(leftIconResId, rightIconResId, null);
    }

    /**
     * Items are matched by exact title text "Notes" and "Share". Other items keep their icons but
     * are tinted too when color is non-null. Nothing happens until onCreateOptionsMenu has stored
     * the menu.
     */
    private void setMenuIcons(@DrawableRes int leftIconResId, @DrawableRes int rightIconResId, @ColorInt Integer color) {

        final Menu actionMenu = this.menu;

        if (actionMenu != null) {

            for (int i = 0; i < actionMenu.size(); i++) {
                if (actionMenu.getItem(i).getTitle().equals("Notes")) {
                    MenuUtil.setIcon(context, actionMenu.getItem(i), DrawableUtil.createVectorDrawable(context, leftIconResId));
                } else if (actionMenu.getItem(i).getTitle().equals("Share")) {
                    MenuUtil.setIcon(context, actionMenu.getItem(i), DrawableUtil.createVectorDrawable(context, rightIconResId));
                }
            }

            if (color != null) {
                MenuUtil.tintAllIcons(actionMenu, color);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateToolbarUserViewEvent event) {
        // The same split as in onCreateOptionsMenu, except that with an image header the avatar
        // gets a null colour instead of white.
        final MenuItem item = menu.findItem(com.sydato.android.R.id.avatarMenu);

        if (shouldShowImageHeader()) {
            ActionBarUtil.setMenuItemAvatarIconColor(item, null, getApplicationContext());
        } else {
            ActionBarUtil.setMenuItemAvatarIconColor(item, navbarIconPrimary, getApplicationContext());
        }
    }
}

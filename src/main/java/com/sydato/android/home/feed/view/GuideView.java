/*
 * Renders one guide as a home-feed card with its title, icon, a date or "city, state" subtitle, a
 * download progress bar and a checkmark, and routes taps to the upgrade, invite, login,
 * space-switch, download or open flows. bindObject resolves the passed guide against the current
 * space's GuideSet and sets listenForDownloadStatus, which gates the EventBus handlers. Those
 * handlers receive events only while the view is attached. Progress events drive the bar, and a
 * save-complete event rebinds the card with the downloaded guide. Subclasses supply updatePill,
 * and bindObject must run before the click methods, which read guideSet.
 */
package com.sydato.android.home.feed.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.event.GuideAccessUpdatedEvent;
import com.sydato.android.attendance.ui.LoginRequiredDialogBuilder;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.home.util.RemoveGuideDialogBuilder;
import com.sydato.android.home.view.AppUpdateRequiredDialogBuilder;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.util.GuideVersionUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.Subspace;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveProgress;
import com.sydato.persistence.events.GuideSizeReceived;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.home.Address;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideDownloading;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.home.Venue;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.CheckmarkView;
import com.sydato.ui.component.ProgressBarCompat;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class GuideView extends FrameLayout implements Bindable<HomeGuide> {

    /**
     * Joda style "M-" means a medium-length date with the time part omitted; the formatter is
     * static, so every card shares it.
     */
    protected static DateTimeFormatter dateTimeFormatter = DateTimeFormat.forStyle("M-");

    private GuideIconView guideIcon;
    private TextView title;
    protected TextView subtitle;
    private ImageView subtitleIcon;

    private ProgressBarCompat downloadProgress;
    private CheckmarkView checkmarkView;

    protected HomeGuide guide;
    protected GuideSet guideSet;
    /**
     * True while the bound guide is a HomeGuideDownloading; it lets the progress handlers act and
     * stops the long-click remove dialog mid-download.
     */
    protected boolean listenForDownloadStatus;

    /**
     * Set by the caller and copied into DownloadExtras by both the download and invite flows,
     * together with category and methodType.
     */
    protected String downloadMethod;
    protected String category;
    protected String methodType;

    protected SpacesManager spacesManager = SpacesManager.get();
    protected SpaceResolver spaceResolver = new SpaceResolver(spacesManager);

    public GuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The gating method is always "public" here, and the scale-up animation starts from this
     * card's own bounds (0, 0, width, height).
     */
    private void startDownloadGuideActivity() {
        DownloadExtras downloadExtras = new DownloadExtras.Builder()
                .downloadMethod(downloadMethod)
                .categoryName(category)
                .methodType(methodType)
                .gatingMethod("public")
                .build();

        Intent intent = DownloadGuideActivity.Companion.makeIntent(getContext(), guide, downloadExtras);
        Bundle transition = ActivityOptionsCompat.makeScaleUpAnimation(this, 0, 0, getWidth(), getHeight()).toBundle();
        ContextCompat.startActivity(getContext(), intent, transition);
    }

    /**
     * Callers check guideHasLocation first, because venue and address are dereferenced directly; a
     * city "Springfield" with state "IL" yields "Springfield, IL".
     */
    protected String getLocationString(HomeGuide guide) {
        Address address = guide.getVenue().getAddress();
        return String.format("%s, %s", address.getCity(), address.getState());
    }

    /**
     * A date takes priority over a location, and with neither the empty string makes
     * setSubtitleText hide the subtitle.
     */
    protected String getSubtext(HomeGuide guide) {
        if (guideHasDate(guide)) {
            DateTime dateTime = DateUtil.builderTimeStringToDateTime(guide.getStartDate());
            return dateTimeFormatter.print(dateTime);
        }

        if (guideHasLocation(guide)) {
            return getLocationString(guide);
        }

        return "";
    }

    /**
     * Uses the same date-then-location order as getSubtext so the icon always matches the text;
     * null hides the icon.
     */
    protected Drawable getSubtitleIcon(HomeGuide guide) {
        if (guideHasDate(guide)) {
            return DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_calendar_12);
        }

        if (guideHasLocation(guide)) {
            return DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_pin_filled_12);
        }

        return null;
    }

    protected boolean guideHasDate(HomeGuide guide) {
        // Evergreen guides never show a date, even when a start date is set.
        return !guide.isEvergreen() && !TextUtils.isEmpty(guide.getStartDate());
    }

    /**
     * Both city and state must be non-empty, so a venue with only a city shows no location
     * subtitle.
     */
    protected boolean guideHasLocation(HomeGuide guide) {
        Venue venue = guide.getVenue();
        return venue != null && !TextUtils.isEmpty(guide.getVenue().getAddress().getCity()) && !TextUtils.isEmpty(guide.getVenue().getAddress().getState());
    }

    abstract protected void updatePill();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscriptions are sticky, so the most recent event of each type arrives as soon as the
        // card registers, possibly before bindObject has run.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops off-screen cards from handling events.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideAccessUpdatedEvent event) {
        // Attaching can deliver this sticky event before any guide is bound.
        if (guide == null) { return; }
        
        updatePill();
        updateCheckmark();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        guideIcon = findViewById(com.sydato.apps.gac.android.R.id.guideImage);
        subtitleIcon = findViewById(R.id.subtitleIcon);
        title = findViewById(androidx.media.R.id.title);
        subtitle = findViewById(R.id.subtitle);
        downloadProgress = findViewById(R.id.downloadProgress);
        checkmarkView = findViewById(R.id.checkmarkView);
    }

    /**
     * Returns true only after showing the remove dialog for a saved guide that is not downloading;
     * false lets the caller handle the press.
     */
    public boolean onLongClick() {
        boolean guideSaved = guideSet.contains(guide.getId());

        if (guideSaved && !listenForDownloadStatus) {
            RemoveGuideDialogBuilder.showDialog(getContext(), spacesManager.getCurrentSpace().getUid(), guide);
            return true;
        }

        return false;
    }

    /**
     * For an unsaved guide the checks run in order: app upgrade, invite access, login, gated SSO
     * space mismatch, then a plain download. A saved guide opens only once fully downloaded, so a
     * tap on one still downloading does nothing.
     */
    protected void presentDetailsView() {
        String scheme = getContext().getString(R.string.app_scheme);
        boolean guideSaved = guideSet.contains(guide.getId());

        if (!guideSaved) {
            if (GuideVersionUtil.needsAppUpgrade(getContext(), guide)) {
                new AppUpdateRequiredDialogBuilder(getContext()).show();
            } else if (guide.isInviteOnly() && !GuideAccessManager.get().currentUserHasAccess(guide.getId())) {
                DownloadExtras downloadExtras = new DownloadExtras.Builder()
                        .downloadMethod(downloadMethod)
                        .categoryName(category)
                        .methodType(methodType)
                        .gatingMethod("public")
                        .build();

                Intent intent = GuideInviteActivity.createIntent(getContext(), guide, downloadExtras);
                Bundle transition = ActivityOptionsCompat.makeScaleUpAnimation(this, 0, 0, getWidth(), getHeight()).toBundle();
                ContextCompat.startActivity(getContext(), intent, transition);
            } else if (guide.isLoginRequired() && GlobalsUtil.CURRENT_USER == null) {
                new LoginRequiredDialogBuilder(getContext()).show();
            } else if (spacesManager.getCurrentSpace().isGatedSsoSpace() && !spaceResolver.resolveOptimalSpace(guide).getUid().equals(spacesManager.getCurrentSpace().getUid())) {
                // The hosting context must be an ObservableActivity, otherwise this cast throws.
                final ObservableActivity activity = (ObservableActivity) getContext();

                ActivityCompat.startActivityForResult(
                        activity,
                        SwitchSpaceActivity.makeIntent(getContext(), spacesManager.getDefaultSpaceUid()),
                        SwitchSpaceActivity.SWITCH_SPACE_REQUEST_CODE,
                        null
                );

                // The observer removes itself on the matching request code, so it fires once, and
                // the download starts only if the switch returned RESULT_OK.
                activity.activityObservable.register(new ActivityDelegate.Observer() {

                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == SwitchSpaceActivity.SWITCH_SPACE_REQUEST_CODE) {
                            activity.activityObservable.unregister(this);
                            if (resultCode == Activity.RESULT_OK) {
                                startDownloadGuideActivity();
                            }
                        }

                        return super.onActivityResult(requestCode, resultCode, data);
                    }

                });
            } else {
                startDownloadGuideActivity();
            }
        } else {
            if (guideSet.getDownloadedWithId(guide.getId()) != null) {
                String uriString = scheme +
                        "://space/" + spaceResolver.resolveOptimalSpace(guide).getUid() +
                        "/guide/" + guide.getId();

                Intent intent = UriLauncher.getIntent(uriString, getContext());
                Bundle transition = ActivityOptionsCompat.makeScaleUpAnimation(this, 0, 0, getWidth(), getHeight()).toBundle();
                ContextCompat.startActivity(getContext(), intent, transition);
            }
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDownloadMethod(String downloadMethod) {
        this.downloadMethod = downloadMethod;
    }


    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    protected void setSubtitleIcon(@Nullable Drawable icon) {
        if (icon != null) {
            subtitleIcon.setImageDrawable(icon);
            subtitleIcon.setVisibility(VISIBLE);
        } else {
            subtitleIcon.setVisibility(GONE);
        }
    }

    protected void setSubtitleText(String text) {
       // A null or empty text hides the view, so an empty subtitle takes no layout space.
       subtitle.setText(text);

        if (text != null && !text.isEmpty()) {
            subtitle.setVisibility(VISIBLE);
        } else {
            subtitle.setVisibility(GONE);
        }
    }

    protected boolean shouldShowCheckmark() {
        // A saved guide that is still downloading has no downloaded entry, so it gets no
        // checkmark.
        return guideSet.getDownloadedWithId(guide.getId()) != null;
    }

    protected boolean shouldShowPill() {
        // The pill shows for invite-only guides the current user cannot access, and for preview
        // guides.
        return (guide.isInviteOnly() && !GuideAccessManager.get().currentUserHasAccess(guide.getId())) || guide.isPreview();
    }

    protected void updateCheckmark() {
        checkmarkView.setCheckmarkVisible(shouldShowCheckmark());
    }

    @Override
    public void bindObject(HomeGuide homeGuide) {
        // The set is looked up again on each bind, so a card reused after a space change reads the
        // right space.
        guideSet = GuideSet.forSpace(spacesManager.getCurrentSpace().getUid());

        // An in-progress download entry for the same product identifier replaces the passed guide,
        // so a rebound card keeps showing download state.
        if (guideSet.get(homeGuide.getProductIdentifier()) instanceof GuideDownloading) {
            guide = HomeGuideFactory.utilGuideToHomeGuide(guideSet.get(homeGuide.getProductIdentifier()));
        } else {
            guide = homeGuide;
        }

        // Guides without spaces are given the current space; this changes the passed homeGuide
        // object itself.
        if (homeGuide.getSpaces() == null || homeGuide.getSpaces().isEmpty()) {
            List<Subspace> subspaces = new ArrayList<>();
            subspaces.add(spacesManager.getCurrentSpace().toSubspace());
            homeGuide.setSpaces(subspaces);
        }

        // The bar starts indeterminate and switches to a percentage when the first progress event
        // arrives.
        listenForDownloadStatus = guide instanceof HomeGuideDownloading;

        downloadProgress.setVisibility(listenForDownloadStatus ? VISIBLE : GONE);
        downloadProgress.setIndeterminate(listenForDownloadStatus);

        // Title, icon and subtitle come from the passed homeGuide rather than the resolved guide.
        title.setText(homeGuide.getName());

        // A raw icon is drawn without a frame; otherwise the standard icon is framed.
        if (homeGuide.getIconRaw() != null && !homeGuide.getIconRaw().isEmpty()) {
            guideIcon.setImageHasFrame(false);
            guideIcon.setImageSet(homeGuide.getIconRaw());
        } else {
            guideIcon.setImageHasFrame(true);
            guideIcon.setImageSet(homeGuide.getIcon());
        }

        setSubtitleText(getSubtext(homeGuide));
        setSubtitleIcon(getSubtitleIcon(homeGuide));

        updatePill();
        updateCheckmark();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSaveProgress event) {
        // Every attached card receives every event, so the product identifier filters out other
        // guides' downloads.
        if (listenForDownloadStatus && guide.getProductIdentifier().equals(event.productIdentifier)) {
            HomeGuideDownloading downloading = (HomeGuideDownloading) guide;
            downloading.setSize(event.size);
            downloading.setDownloaded(event.downloaded);

            if (downloadProgress.isIndeterminate()) {
                downloadProgress.setIndeterminate(false);
            }

            // The downloaded amount is scaled by 100, so 0.37 becomes progress 37.
            downloadProgress.setProgress((int)(downloading.getDownloaded() * 100.0F));
            updateCheckmark();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSizeReceived event) {
        if (listenForDownloadStatus && guide.getProductIdentifier().equals(event.productIdentifier)) {
            ((HomeGuideDownloading) guide).setSize(event.size);
            updateCheckmark();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSaveComplete event) {
        if (listenForDownloadStatus && guide.getProductIdentifier().equals(event.productIdentifier)) {
            // Clearing the flag first stops further progress events; bindObject then rebinds with
            // the downloaded guide and recomputes the flag from its type.
            listenForDownloadStatus = false;
            downloadProgress.setVisibility(GONE);
            downloadProgress.setProgress(0);
            bindObject(HomeGuideFactory.utilGuideToHomeGuide(guideSet.getDownloadedWithId(guide.getId())));
            updateCheckmark();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideDeleted event) {
        // A sticky deletion event can arrive before the first bind.
        if (guide == null) { return; }

        updateCheckmark();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent currentUserUpdatedEvent) {
        if (guide == null) { return; }

        // A user change can change invite access, which the pill depends on.
        updatePill();
        updateCheckmark();
    }
}

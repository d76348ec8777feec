/*
 * Drives the download button for one guide. bindObject stores the guide data and shows either a
 * downloaded label or the bundle size; handleDownloadAction then takes one of three paths. If the
 * guide and its resolved space are both stored locally, it launches the guide; if a download
 * subscription is held, it cancels it; otherwise it downloads whichever of the two is missing and
 * shows progress on the view. When that download completes, or nothing needed downloading, the
 * guide is linked to its space and launched through the login preview screen or a URI intent, and
 * the hosting activity is finished. bindObject must run before any action, because only it sets
 * the download data and guide.
 */
package com.sydato.android.home.guide_download;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.network.GuideDownloadTask;
import com.sydato.android.registration.LoginForPreviewActivity;
import com.sydato.android.spaces.SpaceDownloadGroup;
import com.sydato.android.util.LocationTracker;
import com.sydato.bindableadapter.Bindable;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideSessionManager;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rxdownloader.DownloadProgress;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.router.UriLauncher;

import org.reactivestreams.Subscription;

public class DownloadButtonPresenter implements Bindable<GuideDownloadData> {

    /**
     * Passed together with PREVIEW_DISPLAY to SharedPreferencesUtil to read and write the running
     * count of preview guide launches.
     */
    private final String PREVIEW_DISPLAY_COUNT = "preview_display_count";
    private final String PREVIEW_DISPLAY = "preview_display";
    private DownloadButton view;
    private GuideDownloadData downloadData;
    private HomeGuide guide;
    private GuideVenue venue;
    private final SpaceResolver spaceResolver = new SpaceResolver(SpacesManager.get());
    /**
     * Non-null only while a download is running: it is set in downloadOnSubscribe and cleared on
     * completion, error or cancel, and isDownloading tests exactly this.
     */
    private Subscription downloadSubscription;
    private ObservableActivity activity;
    private LocationTracker locationTracker;

    public DownloadButtonPresenter(DownloadButton view) {
        this.view = view;
        // The view's context must be a DownloadGuideActivity, or this cast throws
        // ClassCastException; this activity is finished after every launch.
        this.activity = (DownloadGuideActivity) view.getContext();
        this.locationTracker = new LocationTracker(this.activity);
    }

    /**
     * The order of the checks matters: the existence check comes first, so a tap after a finished
     * download launches the guide instead of downloading again, and a tap during a download
     * cancels it.
     */
    public void handleDownloadAction() {
        if (this.alreadyExists(this.downloadData)) {
            this.launchGuide();
        }
        else if (this.isDownloading()) {
            this.cancelDownload();
        }
        else {
            this.initiateDownload();
        }
    }

    public boolean isDownloading() {
        return this.downloadSubscription != null;
    }

    private boolean alreadyExists(GuideDownloadData guideDownloadData) {
        // Both parts are required; a stored guide whose resolved space is missing still counts as
        // not present.
        return this.spaceAlreadyExists(guideDownloadData) && this.guideAlreadyExists(guideDownloadData);
    }

    private void cancelDownload() {
        if (downloadSubscription != null) {
            downloadSubscription.cancel();
            this.downloadSubscription = null;
        }

        // Resets the button to its idle state, showing the bundle size again.
        this.view.onCancel();
        this.view.setDownloadText(this.getBundleSize());
    }

    private void createGuideToSpaceRelation() {
        GuideToSpaceRelationWrapper relationWrapper = new GuideToSpaceRelationWrapper(this.view.getContext());
        GuideToSpaceRelation guideToSpaceRelation = relationWrapper.getOrCreateRelation(this.guide.getProductIdentifier());

        // The space uid is resolved afresh here, by the same rule as the download, so the relation
        // points at the space that was fetched.
        guideToSpaceRelation.addSpace(this.getPreferredSpaceUid(this.downloadData));
        relationWrapper.update(guideToSpaceRelation);
    }

    private void downloadOnComplete() {
        this.downloadSubscription = null;
        this.onDownloadFinished();
    }

    /**
     * The Throwable is not inspected; every failure takes the same reset path.
     */
    private void downloadOnError(Throwable e) {
        this.onDownloadError();
    }

    private void downloadOnNext(DownloadProgress downloadProgress) {
        // The first progress event switches the bar from the indeterminate state set in
        // onDownloadStarted to real progress.
        if (this.view.getProgressBar().isIndeterminate()) {
            this.view.getProgressBar().setIndeterminate(false);
        }

        this.view.setProgress(downloadProgress.getProgress());
    }

    private void downloadOnSubscribe(Subscription subscription) {
        this.downloadSubscription = subscription;
        this.onDownloadStarted(guide.getProductIdentifier());
        // Requesting Long.MAX_VALUE asks for an unbounded stream, so every progress event is
        // delivered without further requests.
        subscription.request(Long.MAX_VALUE);
    }

    private int getBundleSize() {
        if (this.guide != null) {
            return this.guide.getBundleSize();
        }

        // Returns 0 when no guide has been bound yet.
        return 0;
    }

    private String getLaunchString(String selectedSpaceUid, long guideId) {
        return !TextUtils.isEmpty(this.downloadData.getLaunchUri()) ?
                this.downloadData.getLaunchUri() :
                "gb://space/" + selectedSpaceUid + "/guide/" + guideId;
    }

    private String getPreferredSpaceUid(GuideDownloadData guideDownloadData) {
        String preferredSpaceUid = guideDownloadData.getDownloadExtras().getPreferredSpace();

        // With no preferred space, the resolver picks the space itself; otherwise it is given the
        // preference to weigh. Each call resolves again instead of caching the result.
        if (preferredSpaceUid == null || preferredSpaceUid.isEmpty()) {
            return this.spaceResolver.resolveOptimalSpace(guideDownloadData.getGuide()).getUid();
        } else {
            return this.spaceResolver.resolveOptimalSpace(guideDownloadData.getGuide(), preferredSpaceUid).getUid();
        }
    }

    private int getPreviewDisplayCount() {
        return SharedPreferencesUtil.getIntPreference(this.view.getContext(), this.PREVIEW_DISPLAY, this.PREVIEW_DISPLAY_COUNT);
    }

    /**
     * Checks whether the target Guide is known to the GuideSet and has been downloaded.
     *
     * @param guideDownloadData The target which we want to launch.
     * @return                  True if the guide has already been downloaded,
     *                          false if a new download is necessary.
     */
    private boolean guideAlreadyExists(GuideDownloadData guideDownloadData) {
        int selectedGuideId = guideDownloadData.getGuide().getId();
        // The GuideSet must know the id and also hold a downloaded entry for it; knowing the id
        // alone is not enough.
        return GuideSet.get().contains(selectedGuideId) && GuideSet.get().getDownloadedWithId(selectedGuideId) != null;
    }

    private boolean guideExistsInSpace(GuideDownloadData guideDownloadData) {
        // A missing relation for the product identifier counts as not being in the space.
        GuideToSpaceRelation guideToSpaceRelation = new GuideToSpaceRelationWrapper(this.view.getContext()).getRelation(this.guide.getProductIdentifier());
        return guideToSpaceRelation != null && guideToSpaceRelation.hasSpace(this.getPreferredSpaceUid(guideDownloadData));
    }

    private void initiateDownload() {
        // Both flags are computed up front, so only the missing parts become tasks or groups of
        // the single download job.
        boolean shouldDownloadGuide = !this.guideAlreadyExists(this.downloadData);
        boolean shouldDownloadSpace = !this.spaceAlreadyExists(this.downloadData);

        RxDownloader.Builder downloaderBuilder = RxDownloader.getInstance().download();

        if (shouldDownloadGuide) {
            downloaderBuilder.addTask(new GuideDownloadTask(this.view.getContext(), this.downloadData.getGuide(), this.downloadData.getDownloadExtras(), this.getPreferredSpaceUid(this.downloadData), this.locationTracker));
        }

        if (shouldDownloadSpace) {
            downloaderBuilder.addGroup(new SpaceDownloadGroup(this.getPreferredSpaceUid(this.downloadData)));
        }

        // With nothing to fetch, the downloader is skipped entirely and the guide is linked and
        // launched at once.
        if (shouldDownloadGuide || shouldDownloadSpace) {
            downloaderBuilder.build().subscribe(this::downloadOnNext, this::downloadOnError, this::downloadOnComplete, this::downloadOnSubscribe);
        } else {
            this.createGuideToSpaceRelation();
            this.onDownloadFinished();
        }
    }

    private boolean isPreviewGuide() {
        // Any product identifier that contains the substring preview counts as a preview guide.
        return this.guide.getProductIdentifier().contains("preview");
    }

    private void launchGuide() {
        // The current space is switched to the resolved one before the relation is checked and the
        // launch intent is built.
        if (!SpacesManager.get().getCurrentSpace().getUid().equals(this.getPreferredSpaceUid(this.downloadData))) {
            SpacesManager.get().setCurrentSpace(this.getPreferredSpaceUid(this.downloadData));
        }

        if (!this.guideExistsInSpace(this.downloadData)) {
            this.createGuideToSpaceRelation();
        }

        // This check also increments the stored preview count, so it must run exactly once per
        // launch.
        if (this.shouldDisplayLoginPreviewScreen()) {
            LoginForPreviewActivity.start(this.activity, downloadData.getGuide().getId(), this.getLaunchString(this.getPreferredSpaceUid(this.downloadData), this.downloadData.getGuide().getId()));
            // Both branches finish the download activity after starting the next screen.
            this.activity.finish();
        } else {
            Intent intent = UriLauncher.getIntent(this.getLaunchString(this.getPreferredSpaceUid(this.downloadData), this.downloadData.getGuide().getId()), this.view.getContext());
            Bundle options = ActivityOptionsCompat.makeCustomAnimation(this.view.getContext(),
                    R.anim.slide_in_from_bottom, R.anim.hold).toBundle();

            ContextCompat.startActivity(this.activity, intent, options);
            this.activity.finish();
        }
    }

    private void onDownloadError() {
        this.downloadSubscription = null;

        this.view.onError();
        this.view.setDownloadText(this.getBundleSize());
    }

    private void onDownloadFinished() {
        // Skips the launch if the activity is already finishing, for example when a download
        // completes after the user has left.
        if (!this.activity.isFinishing()) {
            this.launchGuide();
        }
    }

    private void onDownloadStarted(String productIdentifier) {
        this.view.getProgressBar().setIndeterminate(true);
        GuideSessionManager.getInstance(null).startSession(productIdentifier);
    }

    private boolean shouldAlwaysDisplayLoginPreviewScreen() {
        return false;
    }

    /**
     * Only "preview" guides opened without a logged-in user show the login preview screen,
     * and only when the stored display count is 0 or 2.
     *
     * @return True if the login preview screen should be shown instead of launching the guide.
     */
    private boolean shouldDisplayLoginPreviewScreen() {
        // The count is read before it is incremented, so the decision uses the previous value. For
        // a logged-out user opening preview guides, launches see 0, 1, 2, 3 and so on, so the
        // screen shows on the first and third launch only. The count also rises while a user is
        // logged in.
        int displayCount = this.getPreviewDisplayCount();

        // update the stored count before returning
        if (isPreviewGuide()) {
            this.storeDownloadPreviewGuideCount();
        }

        return isPreviewGuide()
                && GlobalsUtil.CURRENT_USER == null
                && (displayCount == 0 || displayCount == 2 || this.shouldAlwaysDisplayLoginPreviewScreen());
    }

    /**
     * This method checks if the local collection of Spaces has the desired space.
     *
     * @param guideDownloadData The target which we want to launch.
     * @return                  True if the space was previously downloaded,
     *                          false if a new download is necessary.
     */
    private boolean spaceAlreadyExists(GuideDownloadData guideDownloadData) {
        // Uses the same resolved space uid as the download, so the check and the fetch agree on
        // which space is meant.
        return SpacesManager.get().spaceExists(this.getPreferredSpaceUid(guideDownloadData));
    }

    private void storeDownloadPreviewGuideCount() {
        // Read, add one, write back; a missing value is read through getIntPreference, so the
        // first store records that value plus one.
        SharedPreferencesUtil.setPreference(this.view.getContext(), this.PREVIEW_DISPLAY, this.PREVIEW_DISPLAY_COUNT, getPreviewDisplayCount() + 1, SharedPreferencesUtil.PREF_TYPE.INT);
    }

    public void setVenue(GuideVenue venue) {
        this.venue = venue;
    }

    @Override
    public void bindObject(GuideDownloadData guideDownloadData) {
        // Every other method reads downloadData and guide, so this binding must happen before
        // handleDownloadAction.
        this.downloadData = guideDownloadData;
        this.guide = guideDownloadData.getGuide();

        if (this.alreadyExists(guideDownloadData)) {
            this.view.setDownloadedText();
        } else {
            this.view.setDownloadText(this.getBundleSize());
        }
    }
}

/*
 * Downloads a guide's zipped bundle for one space and turns it into a saved guide, posting events
 * that report each stage. The constructor works out the bundle URL and the local zip path before
 * anything else runs. beforeDownload creates the guide directory, links the guide to the space and
 * posts a start event. The progress and size callbacks post update events. afterDownload unzips
 * the bundle, deletes the zip, loads the guide, marks it opened, records a completed-download
 * analytics event and posts completion. cleanUp posts a failure event, removes the guide's space
 * relation and records an incomplete-download analytics event.
 */
package com.sydato.android.network;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.util.LocationTracker;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveFailed;
import com.sydato.persistence.events.GuideSaveProgress;
import com.sydato.persistence.events.GuideSaveStarted;
import com.sydato.persistence.events.GuideSizeReceived;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.Settings;
import com.sydato.rxdownloader.DownloadTask;
import com.sydato.util.Zip;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GuideDownloadTask extends DownloadTask {

    private HomeGuide guide;
    private DownloadExtras extras;
    private Context context;
    private String spaceUid;
    /**
     * Reads and updates the stored links between guides and spaces, keyed by product identifier.
     */
    private GuideToSpaceRelationWrapper wrapper;

    // Optional; used to report the distance between the user and the guide's venue.
    @Nullable
    private LocationTracker tracker;

    public GuideDownloadTask(Context context, HomeGuide guide, DownloadExtras extras, String spaceUid, LocationTracker tracker) {
        // The URL and output file are static helpers because they must exist before super runs,
        // when no instance fields are set yet.
        super(createUrl(context, guide, spaceUid), createOutFile(context, guide));
        this.guide = guide;
        this.extras = extras;
        // Keeps the application context, so the task does not hold on to the caller's context for
        // the length of the download.
        this.context = context.getApplicationContext();
        this.spaceUid = spaceUid;
        this.tracker = tracker;
        this.wrapper = new GuideToSpaceRelationWrapper(context);
    }

    private void createDownloadEvent(boolean didComplete) {
        // A guide counts as a preview when its product identifier contains "_preview". In that
        // case a second analytics event is built and sent alongside the main one.
        boolean isPreview = guide.getProductIdentifier().contains("_preview");

        TrackerEvent event = new TrackerEventBuilder()
                .setEvent("GuideDownload")
                .addProperty("guide_id", guide.getId())
                .addProperty("download_method", extras.getDownloadMethod())
                .addProperty("detail_view_presented", true)  // if we're here without nullpointing on the guide, the details sheet is being presented
                .addProperty("did_complete", didComplete)
                .addProperty("gating_method", extras.getGatingMethod())
                .addProperty("invite_only", guide.isInviteOnly())
                .addProperty("login_required", guide.isLoginRequired())
                .build();

        // Copies each UTM parameter name from the extras into the event, taking its value from the
        // query string of the UTM URI.
        if (extras.hasUtmInfo()) {
            for (String utmParam : extras.getUtmParameters()) {
                event.addProperty(utmParam, extras.getUtmUri().getQueryParameter(utmParam));
            }
        }

        LatLng currentLocation = null;

        if (tracker != null && tracker.getLastKnownLocation() != null) {
            final Location current = tracker.getLastKnownLocation();
            currentLocation = new LatLng(current.getLatitude(), current.getLongitude());
        }

        // Distance is added only when a last known device location and a venue both exist.
        // Location.distanceBetween writes the distance in meters to results[0].
        if (currentLocation != null && guide.getVenue() != null) {
            LatLng guideLocation = new LatLng(guide.getVenue().getLatitude(), guide.getVenue().getLongitude());
            float results[] = new float[1];
            Location.distanceBetween(
                    currentLocation.latitude,
                    currentLocation.longitude,
                    guideLocation.latitude,
                    guideLocation.longitude,
                    results);
            event.addProperty("distance_from_guide", results[0]);
        }

        // previewEvent stays null unless isPreview is true, and every later use is guarded by
        // isPreview.
        TrackerEvent previewEvent = null;

        if (isPreview) {
            previewEvent = new TrackerEventBuilder()
                    .setEvent("PreviewGuideDownload")
                    .addProperty("download_method", extras.getDownloadMethod())
                    .addProperty("guide_id", guide.getId())
                    .addProperty("did_complete", true)
                    .build();
        }

        // Owner ids of zero or below are left out of both events.
        if (guide.getOwnerId() > 0) {
            event.addProperty("organization_id", guide.getOwnerId());
            if (isPreview) {
                previewEvent.addProperty("organization_id", guide.getOwnerId());
            }
        }

        if (!TextUtils.isEmpty(extras.getCategoryName())) {
            event.addProperty("category_name", extras.getCategoryName());
        }

        if (!TextUtils.isEmpty(extras.getMethodType())) {
            event.addProperty("method_type", extras.getMethodType());
        }

        // Completed downloads are queued under the product identifier, and the preview event under
        // that identifier plus "_preview". Incomplete downloads are tracked right away instead.
        if (didComplete) {
            AnalyticsTrackerUtil.enqueueTrackingEvent(guide.getProductIdentifier(), event);
            if (isPreview) {
                AnalyticsTrackerUtil.enqueueTrackingEvent(guide.getProductIdentifier() + "_preview", previewEvent);
            }
        } else {
            AnalyticsTrackerUtil.trackEvent(event);

            if (isPreview) {
                AnalyticsTrackerUtil.trackEvent(previewEvent);
            }
        }
    }

    /**
     * The zip file always goes into the guide's bundle root directory as bundle.zip, next to where
     * it will be unpacked.
     */
    private static File createOutFile(Context context, HomeGuide guide) {
        File guidedir = GuideBundle.getGuideBundleRootDirectory(guide.getProductIdentifier(), context);
        File file = new File(guidedir, "bundle.zip");

        // Identifiers that are not exactly 40 characters, or are "0", are logged as a non-fatal
        // exception, but the file is still returned and used. For example, a 3-character
        // identifier gets logged.
        if ("0".equals(guide.getProductIdentifier()) ||
                guide.getProductIdentifier() == null ||
                guide.getProductIdentifier().length() != 40) {
            CrashLogger.setString("DATABASE_EX",
                    "Created guide directory for guide " + guide.getName() + "with invalid product identifier " + guide.getProductIdentifier() + " at " + file.getAbsolutePath());
            CrashLogger.logException(new IOException("Invalid Directory Name"));
        }

        return file;
    }

    /**
     * The result has the form host/service/v5/guides/<identifier>/bundle/?space_uid=<spaceUid>.
     */
    private static String createUrl(Context context, HomeGuide guide, String spaceUid) {
        return String.format("%s/service/v5/guides/%s/bundle/?space_uid=%s", Settings.getAPIHost(context), guide.getProductIdentifier(), spaceUid);
    }

    /**
     * The zip is unpacked by its path, then removed, so only the extracted contents stay on disk.
     */
    private void unzip() throws IOException {
        Zip.unzip(getOutFile().getAbsolutePath());
        getOutFile().delete();
    }

    @Override
    public void afterDownload() throws IOException {
        super.afterDownload();

        // The bundle has to be unpacked first, because the GuideBundle and Guide built next are
        // loaded from that identifier's directory.
        unzip();

        final GuideBundle bundle = GuideBundleFactory.get(guide.getProductIdentifier(), context);
        final GuideSummary guideSummary = new GuideSummary(guide.getProductIdentifier(), context, EventAlertAlarm.class);
        final Guide content = new Guide(bundle, guideSummary, BaseGuidebookApplication.INSTANCE, EventAlertAlarm.class);

        GuideUtil.refreshGuideLastOpenDate(context, content);

        // The analytics event goes out before GuideSaveComplete is posted.
        createDownloadEvent(true);
        new GuideSaveComplete(content).post();
    }

    @Override
    public void beforeDownload() throws IOException {
        super.beforeDownload();
        // Creates the directory that createOutFile pointed the zip into.
        GuideBundle.getGuideBundleRootDirectory(guide.getProductIdentifier(), context).mkdirs();

        // Adds this space to the guide's existing relation, or to a new one, and saves it before
        // the download starts. cleanUp removes it again.
        GuideToSpaceRelation relation = wrapper.getOrCreateRelation(guide.getProductIdentifier());
        relation.addSpace(spaceUid);
        wrapper.update(relation);

        new GuideSaveStarted(HomeGuideFactory.toGuideDetails(guide)).post();
    }

    @Override
    public void cleanUp() {
        super.cleanUp();

        // Report the failure and drop the guide's space relation
        new GuideSaveFailed(guide.getProductIdentifier(), guide.getId()).post();
        wrapper.removeGuide(guide.getProductIdentifier());

        // Tracked with didComplete false, so it is sent right away instead of being queued.
        createDownloadEvent(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Secure headers are added after the common ones, so on a duplicate key the secure value
        // wins.
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(ApiUtils.getHeaders());
        headers.putAll(ApiUtils.getSecureHeaders());

        return headers;
    }

    @Override
    public void onProgressChanged(long bytesComplete, long bytesTotal, long bytesPerSecond) {
        // Each progress callback posts a new event keyed by the guide's product identifier.
        new GuideSaveProgress(guide.getProductIdentifier(), (int) bytesComplete, (int) bytesTotal).post();
    }

    @Override
    public void onSizeReceived(long totalBytesToDownload) {
        new GuideSizeReceived(guide.getProductIdentifier(), totalBytesToDownload).post();
    }

}

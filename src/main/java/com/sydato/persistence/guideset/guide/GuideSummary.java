/*
 * Reads a guide's summary file from its bundle root through BundlePersistence.readManifest and
 * parses it with Gson into the private Json class. The constructor then copies the values into
 * final public fields, converting the time zone and dates and filling defaults. An IOException
 * becomes an IllegalStateException, which GuideSet.load catches to skip that bundle.
 */
package com.sydato.persistence.guideset.guide;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sydato.persistence.BundlePersistence;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/** What a downloaded guide says of itself: its bundle's {@value GuideBundle#SUMMARY_FILE}. */
public class GuideSummary {

    /**
     * Mirrors the summary's JSON keys. Gson leaves a missing key at its default: 0 for numbers,
     * null for objects.
     */
    private static class Json {
        @SerializedName("id") int id;
        @SerializedName("product_identifier") String productIdentifier;
        @SerializedName("name") String name;
        @SerializedName("owner_id") long ownerId;
        @SerializedName("bundle_version") int bundleVersion;
        @SerializedName("guide_version") int guideVersion;
        @SerializedName("timezone") String timeZone;
        /**
         * Boxed so that a missing key (null) can be told apart from an explicit false.
         */
        @SerializedName("should_log_events") Boolean shouldLogEvents;
        @SerializedName("location") Location location;
        @SerializedName("icon") String iconPath;
        @SerializedName("icon_raw") String iconRawPath;
        @SerializedName("allowed_domains") String allowedDomains;
        @SerializedName("start_date") String startDate;
        @SerializedName("end_date") String endDate;
    }

    public final int id;
    public final String productIdentifier;
    public final String name;
    public final long ownerId;
    public final int bundleVersion;
    public final int guideVersion;
    public final String timeZone;
    public final DateTimeZone dateTimeZone;
    public final boolean shouldLogEvents;
    /** The venue, or null. */
    public final Location location;
    /** The icon's and the raw (unframed) icon's files in the bundle, or null. */
    public final String iconPath;
    public final String iconRawPath;
    /** The hosts (comma-separated) that the guide's web pages may go to; any when empty. */
    public final String allowedDomains;
    /** The guide's first and last days (its own dates, at midnight), or null. */
    public final Date startDate;
    public final Date endDate;

    public GuideSummary(String productIdentifier, Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        GuideBundle bundle = GuideBundleFactory.get(productIdentifier, context);
        File file = new File(bundle.getRoot(), GuideBundle.SUMMARY_FILE);
        Json json;
        try {
            // Malformed JSON makes Gson throw JsonSyntaxException, a RuntimeException that is not
            // caught here.
            json = new Gson().fromJson(BundlePersistence.readManifest(productIdentifier, file), Json.class);
        } catch (IOException e) {
            throw new IllegalStateException("Guide " + productIdentifier + " has no readable summary", e);
        }
        // A summary without an id yields guide id 0.
        this.id = json.id;
        // The product identifier comes from the argument, which is the bundle directory's name,
        // not from the JSON.
        this.productIdentifier = productIdentifier;
        this.name = json.name;
        this.ownerId = json.ownerId;
        this.bundleVersion = json.bundleVersion;
        this.guideVersion = json.guideVersion;
        this.timeZone = json.timeZone;
        // Without a time zone the device's default zone is used. An unknown zone id makes Joda
        // throw IllegalArgumentException.
        this.dateTimeZone = json.timeZone != null ? DateTimeZone.forID(json.timeZone) : DateTimeZone.getDefault();
        // Only an explicit false turns event logging off; a missing key means true.
        this.shouldLogEvents = json.shouldLogEvents == null || json.shouldLogEvents;
        this.location = json.location;
        this.iconPath = json.iconPath;
        this.iconRawPath = json.iconRawPath;
        this.allowedDomains = json.allowedDomains;
        // Dates must be in ISO form, or Joda throws. toDate gives midnight in the device's default
        // zone, not in the guide's zone.
        this.startDate = json.startDate != null ? LocalDate.parse(json.startDate).toDate() : null;
        this.endDate = json.endDate != null ? LocalDate.parse(json.endDate).toDate() : null;
    }

    public boolean hasStartDate() {
        return startDate != null;
    }

    public boolean hasEndDate() {
        return endDate != null;
    }
}

/*
 * Pairs a guide's bundle of files with the summary read from it. Identity getters read from the
 * summary. getDatabase opens the bundle's content.
 */
package com.sydato.persistence.guideset.guide;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;

/** A downloaded guide: its bundle of files and its summary. */
public class Guide {

    private final GuideBundle bundle;
    private final GuideSummary summary;

    public Guide(GuideBundle bundle, GuideSummary summary, Application application,
                 Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        this.bundle = bundle;
        this.summary = summary;
    }

    public String getProductIdentifier() {
        return summary.productIdentifier;
    }

    public int getGuideId() {
        return summary.id;
    }

    public String getName() {
        return summary.name;
    }

    public long getOwnerId() {
        return summary.ownerId;
    }

    public GuideSummary getSummary() {
        return summary;
    }

    public GuideBundle getBundle() {
        return bundle;
    }

    /** The guide's content. */
    public GuideDatabase getDatabase(Context context) {
        // Returns a new GuideDatabase on each call; GuideUtil closes the underlying database when
        // it is done, so callers own that close.
        return new GuideDatabase(context, bundle);
    }
}

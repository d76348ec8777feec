package com.sydato.persistence.guideset.guide;

import android.app.Application;
import android.content.BroadcastReceiver;

import com.sydato.persistence.GuideBundle;

/** A guide of the set whose bundle is still coming. */
public class GuideDownloading extends Guide {

    /**
     * Built the same way as any other guide; only the class marks that its bundle has not fully
     * arrived yet.
     */
    public GuideDownloading(GuideBundle bundle, GuideSummary summary, Application application,
                            Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        super(bundle, summary, application, eventAlarmReceiver);
    }
}

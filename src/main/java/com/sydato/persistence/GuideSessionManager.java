package com.sydato.persistence;

import android.content.Context;

import com.sydato.android.billing.BillingManager;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.spaces.SpacesManager;

/** Opens guide sessions: each one is a usage ping for the guide, in the current space, sent to the back end. */
public class GuideSessionManager {

    /**
     * One eager instance; only the context it holds changes.
     */
    private static final GuideSessionManager instance = new GuideSessionManager();

    private Context context;

    /** The one manager; {@code context} may be null, and then the app's own is used. */
    public static GuideSessionManager getInstance(Context context) {
        if (context != null) {
            // Keeps the application context, never an activity. A null argument leaves any earlier
            // context in place.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void startSession(String productIdentifier) {
        // Falls back to the application singleton when no context was ever given.
        Context context = this.context != null ? this.context : BaseGuidebookApplication.INSTANCE;
        // The current space is read at call time, so each session is tied to the space that is
        // active when it starts.
        new BillingManager(context).onSessionStart(productIdentifier, SpacesManager.get().getCurrentSpace().getUid());
    }
}

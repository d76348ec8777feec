/*
 * Turns the outcome of a registration call into a toast. For a seat, a waitlist spot or a full
 * session it also runs the refresh callback so the view shows the new state; an error only toasts.
 * Its three outcome methods are package-private and are called by the interactor in the same
 * package.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.util.ToastUtil;

/** Tells the user how their registration for a limited session went, and refreshes the view that shows it. */
public class LimitedRegistrationHelper {

    private final Context context;
    private final int guideId;
    private final String productIdentifier;
    private final GuideEvent event;
    /**
     * Optional: while it is null, refresh does nothing.
     */
    private Runnable viewRefreshListener;

    public LimitedRegistrationHelper(Context context, int guideId, String productIdentifier, GuideEvent event) {
        this.context = context;
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.event = event;
    }

    public void setViewRefreshListener(Runnable viewRefreshListener) {
        this.viewRefreshListener = viewRefreshListener;
    }

    /**
     * Any status other than WAITLISTED, null included, is shown as a seat.
     */
    void onRegistered(RegistrationApi.Registration registration) {
        ToastUtil.showToastBottom(context, RegistrationApi.WAITLISTED.equals(registration.status)
                ? R.string.ADDED_TO_WAITLIST : R.string.REGISTERED_FOR_SESSION);
        refresh();
    }

    void onFull() {
        ToastUtil.showToastBottom(context, R.string.SESSION_FULL);
        refresh();
    }

    /**
     * Unlike the other two outcomes, this one leaves the view as it is.
     */
    void onError() {
        ToastUtil.showToastBottom(context, R.string.UNKNOWN_ERROR);
    }

    private void refresh() {
        if (viewRefreshListener != null) {
            viewRefreshListener.run();
        }
    }
}

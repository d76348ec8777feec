/*
 * Sends one registration request for a session and sorts the asynchronous answer into three
 * outcomes for the helper: success, 409 for a full session, and anything else, network failure
 * included. On success it records the registration, sets an alarm for the session and posts a
 * capacity refresh event so rows showing the session redraw. Only then does the helper toast and
 * refresh. Nothing here retries or cancels the call.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;

import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent;
import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.migration.GuideGuideProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the user for a limited session: the back end gives them a seat, or a waitlist spot when it is full and
 * takes one (409 when it doesn't). Either way the session joins My Schedule.
 */
public class LimitedRegistrationInteractor {

    private final Context context;
    private final RegistrationApi api;
    private final LimitedRegistrationHelper helper;
    private final GuideEvent session;
    private final String productIdentifier;

    public LimitedRegistrationInteractor(Context context, RegistrationApi api, LimitedRegistrationHelper helper,
                                         GuideEvent session, String productIdentifier, String sessionData) {
        this.context = context;
        this.api = api;
        this.helper = helper;
        this.session = session;
        this.productIdentifier = productIdentifier;
    }

    public void registerOrWaitlist() {
        // The session's id goes into the request path, next to the product identifier that names
        // the guide.
        api.register(productIdentifier, session.getId()).enqueue(new Callback<RegistrationApi.Registration>() {
            @Override
            public void onResponse(Call<RegistrationApi.Registration> call, Response<RegistrationApi.Registration> response) {
                // A 2xx answer with an empty body fails this test and falls through to the 409
                // check, then to the error branch.
                if (response.isSuccessful() && response.body() != null) {
                    ScheduleUtil.setRegistration(context, response.body());
                    ScheduleUtil.setAlarm(0, session,
                            new GuideGuideProvider(GuideSet.get().getDownloadedWithId(session.getGuideId())), context, true);
                    // This reaches any view listening for this session's capacity, besides the
                    // helper's own refresh of this view.
                    new CapacityRefreshEvent(session).post();
                    helper.onRegistered(response.body());
                } else if (response.code() == 409) {
                    helper.onFull();
                } else {
                    helper.onError();
                }
            }

            @Override
            public void onFailure(Call<RegistrationApi.Registration> call, Throwable t) {
                // A network or parsing failure gives the same toast as a server error.
                helper.onError();
            }
        });
    }
}

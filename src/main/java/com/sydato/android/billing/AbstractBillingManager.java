/*
 * A template for device billing, where subclasses supply the API, ping storage, key store, user,
 * clock, schedulers and payload builders. Each session start saves a ping and then calls
 * sendCachedPings. Without a key, sendCachedPings registers the device, stores the returned key
 * and calls itself again. With a key, it posts every stored ping, and PingObserver deletes the
 * pings the server accepts or rejects with 400. A 401 clears the key, so the next pass registers
 * again before resending. The method is synchronized, but the requests themselves run
 * asynchronously on the supplied schedulers.
 */
package com.sydato.android.billing;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.BillingPing;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The billing manager registers the device with the builder API and sends
 * the cached, timestamped 'ping' records of guide sessions.
 */
public abstract class AbstractBillingManager {

    protected Context context;

    public AbstractBillingManager(Context context) {
        this.context = context;
    }

    protected abstract BillingUserProvider getUserProvider();
    protected abstract BillingApi getApi();
    protected abstract BillingKeyProvider getKeyProvider();
    protected abstract PingProvider getPingProvider();
    protected abstract Scheduler getSubscriptionScheduler();
    protected abstract Scheduler getObserverScheduler();
    protected abstract RegisterPayload generateRegisterPayload();
    protected abstract PingData buildPingData(BillingPing ping);
    protected abstract BillingTimestampProvider getTimestampProvider();

    /**
     * After a successful response with a body, the key is stored before pings are sent, so
     * sendCachedPings takes the ping branch instead of registering again. Failures are silently
     * dropped.
     */
    private Callback<BillingKey> registerCallback = new Callback<BillingKey>() {
        @Override
        public void onResponse(Call<BillingKey> call, Response<BillingKey> response) {
            if (response.isSuccessful() && response.body() != null) {
                getKeyProvider().setKey(response.body());
                fireRegisterEvent();
                sendCachedPings();
            }
        }

        @Override
        public void onFailure(Call<BillingKey> call, Throwable t) {

        }
    };

    private void fireRegisterEvent() {
        AnalyticsTrackerUtil.trackEvent(
                new TrackerEventBuilder()
                        .setEvent("DeviceRegistered")
                        .build()
        );
    }

    /**
     * Clearing the key sends the next sendCachedPings call into the registration branch. Once a
     * new key arrives, the stored pings are sent again.
     */
    private void onSdidInvalid() {
        getKeyProvider().setKey(null);

        // Retry failed pings with new SDID
        sendCachedPings();
    }

    public void onAppStart() {

        sendCachedPings();
    }

    /**
     * The ping is saved before any network call, so it survives a failed send and goes out on a
     * later sendCachedPings, for example from onAppStart. The user id is recorded only for a
     * logged-in user.
     */
    public void onSessionStart(String productIdentifier, String guideSpaceUid) {

        BillingPing billingPing = new BillingPing();
        billingPing.setProductIdentifier(productIdentifier);
        billingPing.setSpaceUid(guideSpaceUid);
        if (getUserProvider().isLoggedIn()) {
            billingPing.setUserId(getUserProvider().getUserId());
        }
        billingPing.setStartTime(getTimestampProvider().getTime());
        getPingProvider().savePing(billingPing);

        sendCachedPings();
    }

    public synchronized void sendCachedPings() {

        // Without a key, register first; the pings are sent once the key arrives
        if (getKeyProvider().hasKey()) {
            // Get the pings
            List<BillingPing> pings = getPingProvider().getPings();

            // Each stored ping gets its own request and its own PingObserver, bound to that ping's
            // local id.
            for (BillingPing ping : pings) {
                getApi()
                        .ping(buildPingData(ping))
                        .subscribeOn(getSubscriptionScheduler())
                        .observeOn(getObserverScheduler())
                        .flatMap(response -> {
                            // Both 2xx and 400 pass to the observer, where 2xx deletes by the
                            // server-returned id and 400 deletes the local ping. On a 401, only
                            // the first one seen while a key exists clears it, because later 401s
                            // find hasKey false. A 503 completes empty and keeps the ping. Any
                            // other code errors, and retry(3) resubscribes, which re-issues the
                            // request for up to four attempts before PingObserver logs the
                            // failure.
                            if (response.isSuccessful() || response.code() == 400) {
                                return Observable.just(response);
                            } else if (response.code() == 401) {
                                if (getKeyProvider().hasKey()) {
                                    onSdidInvalid();
                                }
                                return Observable.empty();
                            } else if (response.code() == 503) {
                                return Observable.empty();
                            } else {
                                return Observable.error(new HttpException(response));
                            }
                        })
                        .doOnError(Throwable::printStackTrace)
                        .retry(3)
                        .subscribe(new PingObserver(ping.getId(), getPingProvider()));
            }
        } else {
            // On success the key is stored and the method recurses into the ping branch. Errors
            // are only printed, and the pings stay stored for the next call.
            getApi().register(generateRegisterPayload())
                    .subscribeOn(getSubscriptionScheduler())
                    .observeOn(getObserverScheduler())
                    .subscribe(sDID -> {
                        getKeyProvider().setKey(sDID);
                        sendCachedPings();
                    }, e -> e.printStackTrace());
        }
    }
}

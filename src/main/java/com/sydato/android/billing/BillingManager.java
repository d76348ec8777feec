/*
 * Wires the production dependencies into AbstractBillingManager. Pings are stored through a DAO,
 * and the key is held in the BillingSessionState singleton. Requests go through a Retrofit builder
 * API, the user comes from GlobalsUtil, and timestamps come from TrueTime. Requests subscribe on
 * the IO scheduler and deliver on the main thread.
 */
package com.sydato.android.billing;

import android.content.Context;

import com.sydato.persistence.BillingPing;
import com.sydato.rest.rest.RetrofitProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Scheduler;

public class BillingManager extends AbstractBillingManager {

    private final BillingUserProvider userProvider;
    private final BillingKeyProvider keyProvider;
    private final BillingTimestampProvider timestampProvider;
    private final PingProvider pingProvider;
    private final BillingApi api;
    private final Scheduler subscriptionScheduler;
    private final Scheduler observerScheduler;

    public BillingManager(Context context) {
        super(context);
        pingProvider = new DaoPingProvider(context);
        // A shared singleton, so every BillingManager instance reads and clears the same key.
        keyProvider = BillingSessionState.getInstance(context);
        api = RetrofitProvider.newBuilderApi(BillingApi.class);
        userProvider = new GlobalsUtilUserProvider();
        timestampProvider = new TrueTimeTimestampProvider();
        subscriptionScheduler = Schedulers.io();
        // Because observeOn comes before flatMap in AbstractBillingManager, the status-code
        // handling runs on the main thread. So do PingObserver and its ping deletes.
        observerScheduler = AndroidSchedulers.mainThread();
    }

    @Override
    protected PingData buildPingData(BillingPing ping) {
        // Conversion to the wire format needs the context as well as the stored ping.
        return PingDataFactory.build(context, ping);
    }

    @Override
    protected RegisterPayload generateRegisterPayload() {
        // The registration payload is stamped by the same clock as the pings' start times.
        return RegisterPayloadFactory.create(context, getTimestampProvider().getTime());
    }

    @Override
    protected BillingTimestampProvider getTimestampProvider() {
        return timestampProvider;
    }

    @Override
    public BillingUserProvider getUserProvider() {
        return userProvider;
    }

    @Override
    public BillingApi getApi() {
        return api;
    }

    @Override
    public BillingKeyProvider getKeyProvider() {
        return keyProvider;
    }

    @Override
    public PingProvider getPingProvider() {
        return pingProvider;
    }

    @Override
    public Scheduler getSubscriptionScheduler() {
        return subscriptionScheduler;
    }

    @Override
    public Scheduler getObserverScheduler() {
        return observerScheduler;
    }

}

/*
 * Observes a single ping request. A successful reply deletes the stored ping using the id in the
 * response body. A 400 deletes the ping by its local id. Errors are only printed and other codes
 * are ignored, so the ping stays stored for the next send.
 */
package com.sydato.android.billing;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import retrofit2.Response;

public class PingObserver implements Observer<Response<PingResponse>> {

    private long pingId;
    private Disposable disposable;
    private PingProvider pingProvider;

    public PingObserver(long pingId, PingProvider pingProvider) {
        this.pingId = pingId;
        this.pingProvider = pingProvider;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(Response<PingResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            // This deletes by the id the server returns, not by pingId, so the local record is
            // removed only when that id matches it.
            long pingResponseId = Long.valueOf(response.body().getId());
            pingProvider.deletePing(pingResponseId);


        } else if (response.code() == 400) {
            pingProvider.deletePing(pingId);
        }
    }
}

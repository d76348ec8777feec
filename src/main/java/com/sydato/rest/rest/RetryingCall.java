/*
 * Wraps a Retrofit call so that a failure is retried on a fresh clone of the original call.
 * execute sleeps between tries, while enqueue re-enqueues on the executor after a delay. An HTTP
 * error response counts as a response and is not retried. Only the current attempt's call is held,
 * and cancel, isCanceled and request all act on it.
 */
package com.sydato.rest.rest;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A call that is tried again, up to {@code retryCount} more times, when it fails. */
public class RetryingCall<T> implements Call<T> {

    private final Call<T> delegate;
    private final ScheduledExecutorService executor;
    private final int retryCount;
    private final long initialDelay;
    private final double delayFactor;
    private final boolean exponentialBackoff;

    /**
     * Volatile, since the enqueue path swaps it on a callback thread while cancel may read it on
     * another.
     */
    private volatile Call<T> current;

    public RetryingCall(Call<T> delegate, ScheduledExecutorService executor, int retryCount, long initialDelay,
                        double delayFactor, boolean exponentialBackoff) {
        this.delegate = delegate;
        this.executor = executor;
        this.retryCount = retryCount;
        this.initialDelay = initialDelay;
        this.delayFactor = delayFactor;
        this.exponentialBackoff = exponentialBackoff;
        this.current = delegate;
    }

    /**
     * Retry numbers start at 1. With delay 100 and factor 2 the waits are 100, 200 and 400 ms, or
     * 100 each time when the backoff is constant.
     */
    private long delayBefore(int retry) {
        return exponentialBackoff ? (long) (initialDelay * Math.pow(delayFactor, retry - 1)) : initialDelay;
    }

    @Override
    public Response<T> execute() throws IOException {
        int retry = 0;
        while (true) {
            try {
                return current.execute();
            } catch (IOException e) {
                // The counter is bumped before the check, so retryCount 3 allows four tries in
                // all; a cancel stops the retrying.
                if (++retry > retryCount || isCanceled()) {
                    throw e;
                }
                try {
                    Thread.sleep(delayBefore(retry));
                } catch (InterruptedException interrupted) {
                    throw e;
                }
                // A Retrofit call runs only once, so each try needs a clone.
                current = delegate.clone();
            }
        }
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        enqueue(callback, 0);
    }

    private void enqueue(final Callback<T> callback, final int retry) {
        current.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(RetryingCall.this, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Here retry is the number of retries already done, so the check is >= and the
                // limit matches execute's.
                if (retry >= retryCount || isCanceled()) {
                    callback.onFailure(RetryingCall.this, t);
                    return;
                }
                current = delegate.clone();
                executor.schedule(() -> enqueue(callback, retry + 1), delayBefore(retry + 1), TimeUnit.MILLISECONDS);
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return current.isExecuted();
    }

    @Override
    public void cancel() {
        current.cancel();
    }

    @Override
    public boolean isCanceled() {
        return current.isCanceled();
    }

    @Override
    public Call<T> clone() {
        // The clone starts with a fresh call and a full retry budget.
        return new RetryingCall<>(delegate.clone(), executor, retryCount, initialDelay, delayFactor, exponentialBackoff);
    }

    @Override
    public Request request() {
        return current.request();
    }

    @Override
    public Timeout timeout() {
        return current.timeout();
    }
}

/*
 * Retrofit call adapter factory that looks for a Retry annotation on each service method. When it
 * finds one, it wraps the Call in a RetryingCall driven by this factory's single scheduled thread,
 * using the annotation's count, delay, factor and backoff values. In every case the actual
 * adaptation is delegated to the next adapter that Retrofit finds after this factory, so return
 * types are handled by the remaining factories.
 */
package com.sydato.rest.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class RetryCallAdapterFactory extends CallAdapter.Factory {

    /**
     * One scheduler thread shared by all RetryingCall instances this factory creates.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    @Override
    @SuppressWarnings("unchecked")
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        int count = 0;
        long delay = 0;
        double factor = 0;
        boolean backoff = false;
        boolean retry = false;

        for (Annotation annotation : annotations) {
            if (annotation instanceof Retry) {
                Retry instance = (Retry) annotation;

                count = instance.count();
                delay = instance.delay();
                factor = instance.factor();
                // Backoff is on only when the annotation's backoff value equals 4.
                backoff = instance.backoff() == 4;

                retry = true;
            }
        }

        // Asking for the next adapter past this one leaves response-type handling to the other
        // factories; this factory only swaps the Call.
        CallAdapter<Object, Object> nextAdapter = (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);

        // Copied into finals so the anonymous adapter can capture them.
        final boolean shouldRetryCall = retry;
        final int retryCount = count;
        final long initialDelay = delay;
        final double delayFactor = factor;
        final boolean isExponentialBackoff = backoff;

        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return nextAdapter.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                if (shouldRetryCall) {
                    call = new RetryingCall<>(call, executor, retryCount, initialDelay, delayFactor, isExponentialBackoff);
                }

                return nextAdapter.adapt(call);
            }
        };
    }

}

/*
 * Wraps the system DNS lookup so that it gives up after a fixed time. The lookup runs on an RxJava
 * IO thread while the caller blocks for the first result. One shared empty list stands for both a
 * timeout and a failed lookup. When that list comes back, lookup throws an UnknownHostException
 * whose cause is a TimeoutException naming the host and the limit in milliseconds.
 */
package com.sydato.rest;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TimeoutDns implements Dns {
    /**
     * Sentinel that lookup checks by reference. It is returned both when the timeout fires and
     * when the system lookup throws.
     */
    private static final List<InetAddress> TIMEOUT = Collections.emptyList();
    private final long timeout;

    private TimeoutDns(long timeout) {
        this.timeout = timeout;
    }

    @NonNull
    public static TimeoutDns timeout(int time, @NonNull TimeUnit unit) {
        // Stores the limit in milliseconds, so timeout(5, SECONDS) stores 5000.
        long timeout = unit.toMillis(time);
        return new TimeoutDns(timeout);
    }

    @Override
    public List<InetAddress> lookup(@NonNull final String address) throws UnknownHostException {
        Observable<List<InetAddress>> timeoutObservable = Observable.just(TIMEOUT);
        Observable<List<InetAddress>> lookupObservable = Observable.fromCallable(new Callable<List<InetAddress>>() {
            @Override
            public List<InetAddress> call() throws Exception {
                try {
                    return Dns.SYSTEM.lookup(address);
                } catch (Exception e) {
                    // If the lookup failed, return an empty list. Throwing an exception inside
                    // `call` will pass it to `onError` which will in turn propagate it up
                    // to the caller.
                    return TIMEOUT;
                }
            }
        }).subscribeOn(Schedulers.io());

        // timeout switches to the sentinel observable if no item arrives within the limit, and
        // blockingFirst parks the calling thread until one of the two values comes.
        List<InetAddress> addresses = lookupObservable
                .timeout(timeout, TimeUnit.MILLISECONDS, timeoutObservable)
                .blockingFirst();

        if (TIMEOUT == addresses) {
            String message = "Cannot resolve '" + address + "' in " + timeout + " ms.";
            // The outer type is what callers of Dns expect for an unresolved host. The cause keeps
            // the timeout message.
            UnknownHostException e = new UnknownHostException(address);
            e.initCause(new TimeoutException(message));
            throw e;
        }

        return addresses;
    }
}

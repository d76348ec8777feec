package com.sydato.rest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's one-at-a-time requests, sent off the main thread in the order they were queued. */
public class RequestQueue {

    private static final RequestQueue INSTANCE = new RequestQueue();

    /**
     * A single thread runs the requests strictly one after another.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with clear, so a request is never handed to an executor that is being replaced.
     */
    public synchronized void queue(Runnable request) {
        executor.execute(request);
    }

    /** Drops the requests not yet sent, made for a session that has ended. */
    public synchronized void clear() {
        // shutdownNow also interrupts the request that is running. The new executor lets queuing
        // go on afterwards.
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }
}

package com.sydato.util;

import java.util.concurrent.atomic.AtomicInteger;

/** A new id for each notification the app posts. */
public final class NextNotificationId {

    /**
     * Starts at 1 in each process.
     */
    private static final AtomicInteger next = new AtomicInteger(1);

    private NextNotificationId() {
    }

    public static int get() {
        // Atomic, so two threads never get the same id.
        return next.getAndIncrement();
    }
}

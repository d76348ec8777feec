package com.sydato.android.network;

import android.util.Log;

import com.sydato.android.controller.FcmPush;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends the device's push channels to the back end off the main thread, one change after another. */
public final class ChannelSubscriber {

    /**
     * One thread, so changes reach the back end in the order queued and never two at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Only the static queue method is used; there are no instances.
     */
    private ChannelSubscriber() {
    }

    public static void queue(final FcmPush push, final Set<String> channels) {
        EXECUTOR.execute(() -> {
            try {
                push.updateSubscriptionWithGears(channels);
            } catch (RuntimeException e) {
                // sent again at the next refresh, as the channels kept are still the old ones
                Log.w("ChannelSubscriber", "push subscription not sent", e);
            }
        });
    }
}

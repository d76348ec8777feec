package com.sydato.sync.messaging;

/** Hears a message it registered for with a {@link MessageManager}. */
public interface MessageListener {
    /**
     * Carries no payload: the listener learns only that its message was sent.
     */
    void onMessage();
}

package com.sydato.sync.messaging;

/** Passes messages ("PHOTO", "MY_SCHEDULE_ITEM") between parts of the app. */
public interface MessageManager {

    void sendMessage(String message);

    /**
     * Registration is per message; unregistering takes the same message and listener.
     */
    void registerListener(String message, MessageListener listener);

    void unregisterListener(String message, MessageListener listener);
}

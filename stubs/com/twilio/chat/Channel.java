/* Stand-in for Twilio Chat's Channel (see ChatService): one client's copy of a channel, with its listeners. */
package com.twilio.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Channel {

    public enum SynchronizationStatus {
        NONE, IDENTIFIER, METADATA, ALL, FAILED;

        public boolean isAtLeast(SynchronizationStatus status) {
            return ordinal() >= status.ordinal();
        }
    }

    /** Listeners are called on the main thread, as the SDK calls them on its client's looper. */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final ChatClient client;
    final ChatService.ChannelData data;
    private final List<ChannelListener> listeners = new CopyOnWriteArrayList<>();
    private final Messages messages = new Messages(this);

    Channel(ChatClient client, ChatService.ChannelData data) {
        this.client = client;
        this.data = data;
    }

    public String getSid() {
        return data.sid;
    }

    /**
     * Always ALL, and onSynchronizationChanged is never called; in Twilio Chat a channel passes
     * through the lower states as it synchronizes.
     */
    public SynchronizationStatus getSynchronizationStatus() {
        return SynchronizationStatus.ALL;
    }

    public Messages getMessages() {
        return messages;
    }

    public Members getMembers() {
        List<Member> members = new ArrayList<>();
        synchronized (ChatService.get()) {
            for (Map.Entry<String, org.json.JSONObject> member : data.members.entrySet()) {
                members.add(new Member(member.getKey(), member.getValue()));
            }
        }
        return new Members(members);
    }

    Member member(String identity) {
        return new Member(identity, data.members.get(identity));
    }

    public void addListener(ChannelListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChannelListener listener) {
        listeners.remove(listener);
    }

    /** Tells the other members that this client's user is typing (it ends after a few seconds). */
    public void typing() {
        ChatService.get().typing(data, client.getMyIdentity());
    }

    /**
     * Of the listener's methods this stub calls only onMessageAdded and the typing pair, so
     * updates, deletions and member changes never arrive, unlike in Twilio Chat.
     */
    void onMessageAdded(ChatService.MessageData message) {
        MAIN.post(() -> {
            for (ChannelListener listener : listeners) {
                listener.onMessageAdded(new Message(this, message));
            }
        });
    }

    void onTyping(String identity) {
        if (identity.equals(client.getMyIdentity())) {
            return;
        }
        Member member = member(identity);
        MAIN.post(() -> {
            for (ChannelListener listener : listeners) {
                listener.onTypingStarted(this, member);
            }
        });
        MAIN.postDelayed(() -> {
            for (ChannelListener listener : listeners) {
                listener.onTypingEnded(this, member);
            }
        }, 5000);
    }
}

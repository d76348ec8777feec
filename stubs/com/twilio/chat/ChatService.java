/*
 * Stand-in for Twilio Programmable Chat's service (com.twilio:chat-android is not served here): the cloud side
 * that every ChatClient of this process talks to. It keeps channels, their members (identity and attributes)
 * and their messages (text, or media with its bytes), and tells every client's copy of a channel about new
 * messages and typing. The stub back end (com.sydato.stubserver) creates channels in it and signs its tokens.
 */
package com.twilio.chat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ChatService {

    /** A channel as the service keeps it. */
    static final class ChannelData {
        final String sid;
        final Map<String, JSONObject> members = new LinkedHashMap<>();
        final List<MessageData> messages = new ArrayList<>();
        final List<Channel> copies = new ArrayList<>();

        ChannelData(String sid) {
            this.sid = sid;
        }
    }

    /** A message as the service keeps it. */
    static final class MessageData {
        long index;
        String sid;
        String author;
        String body;
        String attributes;
        String mediaSid;
        String mimeType;
        byte[] media;
    }

    private static ChatService instance = new ChatService();

    private final Map<String, ChannelData> channels = new LinkedHashMap<>();
    /** identity to the push token of the device that the user's pushes go to */
    final Map<String, String> pushTokens = new java.util.concurrent.ConcurrentHashMap<>();

    public static ChatService get() {
        return instance;
    }

    /** A new, empty service (a new back end). */
    public static void reset() {
        instance = new ChatService();
    }

    /** The channel between these members (identity to attributes): the one they already share, or a new one. */
    public synchronized String createChannel(Map<String, JSONObject> members) {
        for (ChannelData channel : channels.values()) {
            if (channel.members.keySet().equals(members.keySet())) {
                return channel.sid;
            }
        }
        ChannelData channel = new ChannelData("CH" + UUID.randomUUID().toString().replace("-", ""));
        channel.members.putAll(members);
        channels.put(channel.sid, channel);
        return channel.sid;
    }

    /** The bodies of a channel's messages, in order ("" for media). */
    public synchronized List<String> messageBodies(String channelSid) {
        List<String> bodies = new ArrayList<>();
        for (MessageData message : channels.get(channelSid).messages) {
            bodies.add(message.body == null ? "" : message.body);
        }
        return bodies;
    }

    synchronized ChannelData channel(String sid) {
        return channels.get(sid);
    }

    synchronized List<ChannelData> channelsOf(String identity) {
        List<ChannelData> list = new ArrayList<>();
        for (ChannelData channel : channels.values()) {
            if (channel.members.containsKey(identity)) {
                list.add(channel);
            }
        }
        return list;
    }

    synchronized MessageData addMessage(ChannelData channel, MessageData message) {
        message.index = channel.messages.size();
        message.sid = "IM" + UUID.randomUUID().toString().replace("-", "");
        channel.messages.add(message);
        for (Channel copy : new ArrayList<>(channel.copies)) {
            copy.onMessageAdded(message);
        }
        return message;
    }

    synchronized void typing(ChannelData channel, String identity) {
        for (Channel copy : new ArrayList<>(channel.copies)) {
            copy.onTyping(identity);
        }
    }
}

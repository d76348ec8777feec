/*
 * Stand-in for Twilio Chat's ChatClient (see ChatService): made from an access token, whose payload names the
 * user ("identity") and when it expires ("exp"); an expired token is refused (code 20104) as Twilio does.
 */
package com.twilio.chat;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ChatClient {

    public static final int TOKEN_EXPIRED = 20104;

    /** How the client is set up; none of it matters to the stand-in. */
    public static class Properties {
        public static class Builder {
            public Properties createProperties() {
                return new Properties();
            }
        }
    }

    private String identity;
    private final Channels channels = new Channels(this);
    private final Map<String, Channel> copies = new HashMap<>();

    private ChatClient() {
    }

    /** The token's payload, or null when it is not a token. */
    private static JSONObject payload(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            // Reads the payload without checking its signature, unlike the Twilio service, which
            // verifies it.
            return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE)));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    private static ErrorInfo check(JSONObject payload) {
        if (payload == null || !payload.has("identity")) {
            return new ErrorInfo(20101, "Invalid Access Token");
        }
        if (payload.optLong("exp") * 1000 <= System.currentTimeMillis()) {
            return new ErrorInfo(TOKEN_EXPIRED, "Access Token expired or expiration date invalid");
        }
        return null;
    }

    public static void create(Context context, String token, Properties properties, CallbackListener<ChatClient> listener) {
        JSONObject payload = payload(token);
        ErrorInfo error = check(payload);
        Channel.MAIN.post(() -> {
            if (error != null) {
                listener.onError(error);
            } else {
                ChatClient client = new ChatClient();
                client.identity = payload.optString("identity");
                listener.onSuccess(client);
            }
        });
    }

    public String getMyIdentity() {
        return identity;
    }

    public Channels getChannels() {
        return channels;
    }

    public void updateToken(String token, StatusListener listener) {
        ErrorInfo error = check(payload(token));
        if (listener != null) {
            Channel.MAIN.post(() -> {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onSuccess();
                }
            });
        }
    }

    /** A device's push token (FCM). */
    public static class FCMToken {
        final String token;

        public FCMToken(String token) {
            this.token = token;
        }
    }

    /** Registers the device for the user's pushes: the service keeps which device each user's go to. */
    public void registerFCMToken(FCMToken token, StatusListener listener) {
        ChatService.get().pushTokens.put(identity, token.token);
        Channel.MAIN.post(listener::onSuccess);
    }

    /** Stops the client: its channels hear nothing more. */
    public void shutdown() {
        synchronized (ChatService.get()) {
            for (Channel channel : copies.values()) {
                channel.data.copies.remove(channel);
            }
        }
        copies.clear();
    }

    /** This client's one copy of the channel, which the service tells about new messages. */
    synchronized Channel copyOf(ChatService.ChannelData data) {
        Channel channel = copies.get(data.sid);
        if (channel == null) {
            channel = new Channel(this, data);
            copies.put(data.sid, channel);
            synchronized (ChatService.get()) {
                data.copies.add(channel);
            }
        }
        return channel;
    }
}
